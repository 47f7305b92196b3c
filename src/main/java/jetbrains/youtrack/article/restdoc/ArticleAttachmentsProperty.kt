/*
 * Reads and replaces the attachments collection of an Article through a mutable property
 * reference, whose getter descriptor declares a java.util.Collection result.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleAttachmentsProperty : MutablePropertyReference1Impl(Article::class.java, "attachments", "getAttachments()Ljava/util/Collection;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).attachments
    }

    /**
     * Casting to Collection<Nothing> checks only that the value is a Collection, because element
     * types are erased at runtime; the annotation silences the resulting warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Article).attachments = value as Collection<Nothing>
    }
}
