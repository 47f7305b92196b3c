/*
 * Provides the attachments sub-resource of an article comment. The factory creates an
 * ArticleCommentAttachmentsResource for each call, and that resource adapts the generic
 * AttachmentsResource to article storage. New uploads become XdArticleAttachment entities. Linking
 * and deleting go through the comment's own persistent entity. Each attachment is tied to the
 * article that the comment belongs to.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.AttachmentsResource
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.core.persistent.XdAttachment
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem
import kotlin.reflect.KMutableProperty1

object ArticleCommentAttachmentsResourceFactory : ResourceFactory<BaseArticleComment, Collection<ArticleAttachment>> {
    override fun getSubResourceForEntity(parent: BaseArticleComment, property: KMutableProperty1<BaseArticleComment, Collection<ArticleAttachment>>, meta: MetaData<BaseArticleComment, Collection<ArticleAttachment>>): Any {
        return ArticleCommentAttachmentsResource(parent, property, meta)
    }

    class ArticleCommentAttachmentsResource : AttachmentsResource<BaseArticleComment, ArticleAttachment> {
        /**
         * The zip archive is named after the comment's id, which is read again on every access.
         */
        override val zipFileName: String
            get() = parent.id
        override val clazz = ArticleAttachment::class.java

        constructor(parent: BaseArticleComment, property: KMutableProperty1<BaseArticleComment, Collection<ArticleAttachment>>, meta: MetaData<BaseArticleComment, Collection<ArticleAttachment>>) : super(parent, property, meta, ArticleAttachment::class.java)

        override fun doDelete(entity: ArticleAttachment) {
            // The REST wrapper's entity is converted to its persistent form and detached from the
            // comment.
            parent.xdEntity.removeAttachment(entity.entity.toXd<XdBaseArticleAttachment>())
        }

        override fun setParent(entity: ArticleAttachment) {
            // The base class wiring runs first, and the article link is then set on top of it.
            super.setParent(entity)
            // attachment belongs to the article the comment is posted to
            entity.xdEntity.article = parent.xdEntity.article
        }

        override fun addAttachment(attachment: Entity) {
            parent.xdEntity.addAttachment(attachment.toXd<XdBaseArticleAttachment>())
        }

        override fun createXdAttachment(fileItem: DiskFileItem, fileName: String, init: (XdAttachment.() -> Unit)?): XdAttachment {
            // The caller's init block runs after the name and extension are set, so it can
            // override them.
            return XdArticleAttachment.new(fileItem) {
                setNameAndExtension(fileName)
                init?.invoke(this)
            }
        }
    }
}
