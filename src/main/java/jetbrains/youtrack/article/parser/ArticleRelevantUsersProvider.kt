/*
 * Implements RelevantUsersProvider for XdArticle, reporting the article's entity type, its project
 * and a list of users tied to it. The list holds the permitted owner, the last updater and the
 * distinct comment authors who are neither locked nor trial. isAccessible checks, per user,
 * whether that user may read the article.
 */
package jetbrains.youtrack.article.parser

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.RelevantUsersProvider

import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component

@Component
class ArticleRelevantUsersProvider : RelevantUsersProvider<XdArticle> {
    override val entityType: String
        get() = XdArticle.entityType

    override fun extractProject(container: XdArticle): XdProject = container.project

    /**
     * Owner and updater are added as they are, without the locked/trial filter. Only comment
     * authors are deduplicated by mapDistinct and filtered, so the owner can appear twice if they
     * also commented.
     */
    override fun extractUsers(container: XdArticle): List<XdUser> = with(container) {
        mutableListOf<XdUser>().apply {
            add(permittedOwner)
            add(updatedBy)
            // comment authors, skipping locked and trial users
            addAll(comments.mapDistinct(XdArticleComment::author)
                .query((XdUser::locked ne true) and (XdUser::trial ne true))
                .asSequence())
        }
    }

    /**
     * READ access is checked for the user passed in, not the logged-in user.
     */
    override fun isAccessible(container: XdArticle, user: XdUser): Boolean = container.isAccessible(Operation.READ, user)
}
