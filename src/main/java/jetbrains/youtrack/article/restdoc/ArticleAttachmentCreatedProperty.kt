/*
 * Reads the creation time of an ArticleAttachment through a read-only property reference. The
 * descriptor suffix J marks a primitive long getter.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleAttachmentCreatedProperty : PropertyReference1Impl(ArticleAttachment::class.java, "created", "getCreated()J", 0) {
    /**
     * The primitive long comes back boxed, because the return type is Any?.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ArticleAttachment).created
    }
}
