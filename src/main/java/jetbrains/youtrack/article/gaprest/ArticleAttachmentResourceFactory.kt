/*
 * Supplies the REST sub-resource for an article's attachment collection. getSubResourceForEntity
 * returns a new ArticleAttachmentsResource on each call. That resource plugs article-specific
 * steps into the generic AttachmentsResource: creating XdArticleAttachment entities from uploaded
 * files, linking them to the parent article, deleting them and naming the zip archive.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.AttachmentsResource
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.persistent.XdAttachment
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem
import kotlin.reflect.KMutableProperty1

object ArticleAttachmentResourceFactory : ResourceFactory<BaseArticle, Collection<ArticleAttachment>> {
    override fun getSubResourceForEntity(
        parent: BaseArticle,
        property: KMutableProperty1<BaseArticle, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticle, Collection<ArticleAttachment>>
    ): Any {
        return ArticleAttachmentsResource(parent, property, meta)
    }

    class ArticleAttachmentsResource(
        parent: BaseArticle,
        property: KMutableProperty1<BaseArticle, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticle, Collection<ArticleAttachment>>
    ) : AttachmentsResource<BaseArticle, ArticleAttachment>(
        parent, property, meta,
        ArticleAttachment::class.java
    ) {
        /**
         * Deletion marks the persistent entity as deleted instead of only removing it from the
         * article's collection.
         */
        override fun doDelete(entity: ArticleAttachment) {
            entity.xdEntity.markDeleted()
        }

        /**
         * Runs the base parent setup first. It then points the attachment's article link at this
         * resource's parent article.
         */
        override fun setParent(entity: ArticleAttachment) {
            super.setParent(entity)

            entity.xdEntity.article = parent.xdEntity
        }

        override fun addAttachment(attachment: jetbrains.exodus.entitystore.Entity) {
            val xdAttachment = attachment.toXd<XdArticleAttachment>()
            parent.xdEntity.attachments.add(xdAttachment)
            xdAttachment.article = parent.xdEntity

            parent.xdEntity.attachments.add(attachment.toXd<XdArticleAttachment>())
        }

        override val zipFileName: String
            get() {
                val article = parent.xdEntity
                // When summary is null, the article id is used instead, so an article without a
                // summary gets an archive named by its id.
                return article.summary ?: article.xdId
            }

        override val clazz: Class<ArticleAttachment> = ArticleAttachment::class.java

        /**
         * Builds the attachment from the uploaded file and sets its name and extension from
         * fileName. The optional init block runs last, so it can override those values.
         */
        override fun createXdAttachment(
            fileItem: DiskFileItem,
            fileName: String,
            init: (XdAttachment.() -> Unit)?
        ): XdAttachment = XdArticleAttachment.new(fileItem) {
            setNameAndExtension(fileName)
            init?.invoke(this)
        }
    }
}
