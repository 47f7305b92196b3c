/*
 * Describes to the persistence layer a dynamic optional link from a user profile to an article,
 * stored under the database name of the profile's lastVisitedArticle property. Deleting does not
 * cascade through it, and the link is cleared instead.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.api.persistence.DynamicLink0_1
import jetbrains.youtrack.article.profile.lastVisitedArticle
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class LastVisitedArticleLink : DynamicLink0_1 {
    override val betweenTypes: Pair<String, String>
        get() = XdUserProfile.entityType to XdArticle.entityType

    override val dbPropertyName: String
        get() = XdUserProfile::lastVisitedArticle.getDBName(XdUserProfile::class.entityType)

    override val cascadeOnDelete: Boolean
        get() = false

    override val clearOnDelete: Boolean
        get() = true
}
