/*
 * Decides whether a user may read, update or delete an article comment. Removed users fail, and
 * system or service users pass. Other users need project read permissions, unless they own the
 * comment and the thread's first comment, if any, has the same author. Reads then pass, while
 * writes need owner-plus-create or the matching update or delete permission.
 */
package jetbrains.youtrack.article.security

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.isPermitted
import jetbrains.youtrack.core.security.isRead
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.security.CommentSecurityService
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.getSafe
import org.springframework.stereotype.Service

@Service
class ArticleCommentSecurityService : CommentSecurityService<XdArticleComment>() {
    override val xdEntityType: XdEntityType<XdArticleComment>
        get() = XdArticleComment

    override val entityTypeId: Int
        get() = queryEngine.getArticleCommentType()

    override fun isAccessible(xdEntity: XdArticleComment, operation: Operation, user: XdUser): Boolean {
        if (user.isRemoved) {
            return false
        }
        if (user.isSystem || user.isService) {
            return true
        }

        // The project comes from the comment when set, else from its article. A comment removed
        // meanwhile throws here and is treated as inaccessible.
        val commentProject: XdProject? = try {
            xdEntity.getSafe(XdArticleComment::project) ?: xdEntity.article.project
        } catch (e: EntityRemovedInDatabaseException) {
            // the comment has already been removed from the database
            return false
        }

        val ownComment = xdEntity.permittedOwner == user
        // The first comment in the text metadata is taken as the thread's author. With no metadata
        // or no comments this check passes, so an owner's own comment skips the read checks below.
        val threadAuthor = xdEntity.textMetadata?.comments?.firstOrNull()?.author
        val authorAndCommentAuthorAreSame = threadAuthor == null || threadAuthor == xdEntity.author
        if (!ownComment || !authorAndCommentAuthorAreSame) {
            if (!security.hasPermission(user, Permission.READ_ARTICLE_COMMENT, commentProject)) return false

            if (!security.hasPermission(user, Permission.READ_HIDDEN_STUFF, commentProject) && !isPermitted(xdEntity, user)) {
                return false
            }
        }

        if (isRead(operation)) {
            return true
        }

        // An owner with create permission may edit or delete their own comment. Anyone else needs
        // DELETE_ARTICLE_COMMENT for a delete and UPDATE_ARTICLE_COMMENT for any other write.
        return if (ownComment && security.hasPermission(user, Permission.CREATE_ARTICLE_COMMENT, commentProject)) {
            true
        } else {
            val permission = if (operation == Operation.DELETE) Permission.DELETE_ARTICLE_COMMENT else Permission.UPDATE_ARTICLE_COMMENT
            security.hasPermission(user, permission, commentProject)
        }
    }

    /**
     * Only create permission in the article's project is checked, not whether the comment itself
     * is visible.
     */
    fun canUpdateReactions(comment: XdArticleComment, user: XdUser = loggedInUser): Boolean {
        return security.hasPermission(user, Permission.CREATE_ARTICLE_COMMENT, comment.article.project)
    }
}
