/*
 * Reads the author of an ArticleAttachment through a read-only property reference, whose getter
 * descriptor declares a User result.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleAttachmentAuthorProperty : PropertyReference1Impl(ArticleAttachment::class.java, "author", "getAuthor()Ljetbrains/charisma/persistence/user/User;", 0) {
    /**
     * The cast fails when the receiver is not an ArticleAttachment.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ArticleAttachment).author
    }
}
