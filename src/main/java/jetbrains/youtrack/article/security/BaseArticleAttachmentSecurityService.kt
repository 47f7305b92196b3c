/*
 * Decides access to article attachments for any concrete attachment type. The checks run in a
 * fixed order, and each one returns as soon as it settles the outcome.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.PerTypeEntitySecurity
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.isPermitted
import jetbrains.youtrack.core.security.isRead
import jetbrains.youtrack.core.security.security

abstract class BaseArticleAttachmentSecurityService<T : XdBaseArticleAttachment> : PerTypeEntitySecurity<T> {

  override fun isAccessible(xdEntity: T, operation: Operation, user: XdUser): Boolean {
    if (user.isSystem || user.isService) {
      return true
    }

    // An attachment with no article is refused to everyone except system and service users.
    val article = xdEntity.article ?: return false
    // Only XdArticle has the deleted flag checked here, so other article types skip this step.
    if (article is XdArticle && article.deleted) return false
    if (user == xdEntity.permittedOwner) {
      return true
    }

    // Articles without a project are open only to their reporter, whatever the operation.
    val project = article.project ?: return article.reporter == user
    // Falls back to the comment the attachment was removed from, so that comment's visibility
    // still limits access.
    val comment = xdEntity.comment ?: xdEntity.removedFromComment
    if (!security.isAccessible(article, Operation.READ, user)) {
      return false
    }
    if (comment != null && !security.isAccessible(comment, Operation.READ, user)) {
      return false
    }
    // Two conditions must both hold: hidden-stuff permission in the project or the attachment's
    // own permission, and update access to the article for any non-read operation. For example, a
    // user with READ_HIDDEN_STUFF who asks for a non-read operation is refused unless they can
    // update the article.
    return (security.hasPermission(user, Permission.READ_HIDDEN_STUFF, project) || xdEntity.isPermitted(user)) &&
        (operation.isRead() || security.isAccessible(article, Operation.UPDATE, user))
  }
}
