/*
 * Limits every operation on draft article comments to their owner, as a Spring component bound to
 * the XdDraftArticleComment entity type.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.PerTypeEntitySecurity

import kotlinx.dnq.XdEntityType

import org.springframework.stereotype.Component

@Component
open class DraftArticleCommentSecurity : PerTypeEntitySecurity<XdDraftArticleComment> {

  override val xdEntityType: XdEntityType<XdDraftArticleComment>
    get() = XdDraftArticleComment

  /**
   * There is no system-user exemption here, so reads too succeed only for the owner.
   */
  override fun isAccessible(xdEntity: XdDraftArticleComment, operation: Operation, user: XdUser): Boolean {
    return xdEntity.owner == user
  }
}
