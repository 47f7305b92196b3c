/*
 * Reads and writes the name of an ArticleAttachment through a mutable property reference, whose
 * getter descriptor declares a String result.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleAttachmentNameProperty : MutablePropertyReference1Impl(ArticleAttachment::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ArticleAttachment).name
    }

    /**
     * The value is cast to a non-null String, so passing null or a non-string value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ArticleAttachment).name = value as String
    }
}
