/*
 * Decides article access from project permissions and the chain of parent articles. System and
 * service users pass, deleted articles fail, and an article with no project is open only to its
 * reporter. Read plus hidden-stuff permission lets reads pass at once. Otherwise every article up
 * the parent chain must be visible on its own; after that, writes need delete, update or
 * owner-plus-create permission.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.PerTypeEntitySecurity
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.core.security.isPermitted
import jetbrains.youtrack.core.security.isRead
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getSafe
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class ArticleSecurityService : PerTypeEntitySecurity<XdArticle> {
    companion object : KLogging()

    override val xdEntityType: XdEntityType<XdArticle>
        get() = XdArticle

    override fun isAccessible(xdEntity: XdArticle, operation: Operation, user: XdUser): Boolean {
        if (user.isSystem || user.isService) return true
        if (xdEntity.deleted) return false

        // With no project, only the reporter gets access, whatever the operation.
        val project = xdEntity.getSafe(XdArticle::project) ?: return xdEntity.reporter == user
        val readArticlePermission = security.hasPermission(user, Permission.READ_ARTICLE, project)
        val readHiddenStuffPermission = security.hasPermission(user, Permission.READ_HIDDEN_STUFF, project)
        // Read plus hidden-stuff permission grants reading without checking parents; update and
        // delete still need their own permissions below.
        val readHidden = readArticlePermission && readHiddenStuffPermission
        if (readHidden && isRead(operation)) {
            return true
        }

        val createArticlePermission = security.hasPermission(user, Permission.CREATE_ARTICLE, project)
        // The parent walk below would reject such a user anyway; failing here skips it.
        if (!readArticlePermission && !createArticlePermission) return false

        val top = xdEntity
        var current: XdArticle? = top
        // Walks from the article up through its parents, and each one needs owner-plus-create or
        // read-plus-permitted access. For example, a readable child under a parent the user cannot
        // see is denied. Coming back to the start article ends the walk as a cycle.
        while (!readHidden && current != null) {
            if (!isReadAccessibleIgnoreParent(current, user, readArticlePermission, createArticlePermission)) {
                return false
            }
            current = current.parentArticle
            if (current == top) {
                logger.warn { "Article cycle detected: ${top.entityId}" }
                return false
            }
        }

        if (isRead(operation)) {
            return true
        }

        if (operation == Operation.DELETE) {
            return security.hasPermission(user, Permission.DELETE_ARTICLE, project)
        }

        // A non-delete write passes for the owner with create permission, or for anyone with
        // update permission in the project.
        return (xdEntity.permittedOwner == user && createArticlePermission) || security.hasPermission(user, Permission.UPDATE_ARTICLE, project)
    }

    /**
     * Applies the same visibility test as one step of the parent walk, but to any
     * security-compatible object in the given project and without looking at parents.
     */
    fun isReadAccessibleInProjectIgnoreParent(compatible: SecurityCompatible, project: XdProject, user: XdUser): Boolean {
        if (user.isSystem || user.isService) return true

        val readArticlePermission = security.hasPermission(user, Permission.READ_ARTICLE, project)
        val readHiddenStuffPermission = security.hasPermission(user, Permission.READ_HIDDEN_STUFF, project)
        if (readArticlePermission && readHiddenStuffPermission) {
            return true
        }

        val createArticlePermission = security.hasPermission(user, Permission.CREATE_ARTICLE, project)
        return isReadAccessibleIgnoreParent(compatible, user, readArticlePermission, createArticlePermission)
    }

    fun canViewViews(xdEntity: XdArticle, user: XdUser = loggedInUser): Boolean {
        return security.hasPermission(user, Permission.UPDATE_ARTICLE, xdEntity.project)
    }

    fun canComment(xdEntity: XdArticle, user: XdUser = loggedInUser): Boolean {
        return security.hasPermission(user, Permission.CREATE_ARTICLE_COMMENT, xdEntity.project)
    }

    /**
     * Pinning a comment counts as updating the article, so it follows the full update rule above.
     */
    fun canPinComment(xdEntity: XdArticle, user: XdUser = loggedInUser): Boolean {
        return isAccessible(xdEntity, Operation.UPDATE, user)
    }

    /**
     * Owning the object with create permission is enough; otherwise read permission plus the
     * object-level isPermitted check is required.
     */
    private fun isReadAccessibleIgnoreParent(compatible: SecurityCompatible, user: XdUser, readArticlePermission: Boolean, createArticlePermission: Boolean): Boolean {
        val ownPermission = compatible.permittedOwner == user
        if (ownPermission && createArticlePermission) {
            return true
        }
        if (!readArticlePermission) return false

        return isPermitted(compatible, user)
    }
}
