/*
 * Generic read/write property reference over ArticleComment.attachments, for code that needs the
 * field as an object rather than as a direct call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AttachmentsProperty : MutablePropertyReference1Impl(ArticleComment::class.java, "attachments", "getAttachments()Ljava/util/Collection;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as ArticleComment).attachments
    /**
     * The cast targets a nullable collection, so null is accepted; element types are erased and go
     * unchecked at runtime.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as ArticleComment).attachments = value as kotlin.collections.Collection<jetbrains.youtrack.article.gaprest.ArticleAttachment>? }
}
