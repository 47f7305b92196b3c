/*
 * Persists an article attachment as a kotlinx.dnq entity that can link to an article, a current
 * comment, or the comment it was removed from. Deleting any of those targets cascades to delete
 * the attachment. Permission links to users and groups use FAIL on both sides, so deleting either
 * end fails while the link exists. markDeleted soft-deletes in place, and copyProperties clones
 * metadata and permissions onto another instance.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiVisualIgnore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.copyRecognition
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

@ApiClass
@ApiDoc("The base class for article comment.")
@ApiVisualIgnore
abstract class XdBaseArticleAttachment(entity: Entity) : XdBaseAttachment(entity) {
  var article by xdLink0_1(XdBaseArticle, onTargetDelete = OnDeletePolicy.CASCADE)
  override var comment by xdLink0_1(XdBaseArticleComment::attachments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CASCADE)
  var removedFromComment by xdLink0_1(XdBaseArticleComment::removedAttachments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CASCADE)

  /**
   * With FAIL on both sides, deleting this attachment or a linked group fails while the link is
   * present.
   */
  override val permittedGroup by xdLink0_N(XdUserGroup::permittedAttachments, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.FAIL)

  override val permittedUser by xdLink0_N(XdUser::permittedAttachments, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.FAIL)
  open var removed by xdBooleanProp()
  open var draft by xdBooleanProp()
  open var author by xdLink0_1(XdUser)
  open var updated by xdRequiredLongProp()
  open var metaData by xdStringProp()

  open var uuid by xdRequiredStringProp()

  /**
   * A null author leaves the attachment with no owner.
   */
  override val permittedOwner: XdUser?
    get() = author

  // Detaches the attachment from its article and moves it to the comment's removed attachments
  open fun markDeleted() {
    // Safe calls make each unlink step a no-op when article or comment is unset.
    article?.attachments?.remove(this)
    comment?.let {
      it.attachments.remove(this)
      it.removedAttachments.add(this)
    }
    // Only the content is dropped; the entity, name, uuid and permissions remain.
    this.content = null
    this.removed = true
  }

  companion object : XdNaturalEntityType<XdBaseArticleAttachment>("BaseArticleAttachment", TransientStoreContainer) {
    /**
     * Article, comment links, removed, draft and content are not copied. addAll adds to the
     * target's existing permissions rather than replacing them.
     */
    fun copyProperties(from: XdBaseArticleAttachment, to: XdBaseArticleAttachment) {
      to.author = from.author
      to.metaData = from.metaData
      to.mimeType = from.mimeType
      to.updated = from.updated
      to.permittedGroup.addAll(from.permittedGroup)
      to.permittedUser.addAll(from.permittedUser)

      to.secret = from.secret
      to.name = from.name
      to.extension = from.extension
      to.charset = from.charset
      to.trusted = from.trusted
      to.uuid = from.uuid
      XdBaseAttachment.copyRecognition(from, to)
    }
  }
}
