/*
 * Grants any operation on an article draft only to its reporter, and to no one once the draft is
 * marked deleted.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.PerTypeEntitySecurity
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Service

@Service
class ArticleDraftSecurityService : PerTypeEntitySecurity<XdArticleDraft> {

    override val xdEntityType: XdEntityType<XdArticleDraft>
        get() = XdArticleDraft

    override fun isAccessible(xdEntity: XdArticleDraft, operation: Operation, user: XdUser): Boolean {
        // System and service users get no bypass here, unlike with published articles.
        return !xdEntity.deleted && xdEntity.reporter == user
    }
}
