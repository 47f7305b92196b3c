@file:JvmName("ArticleCommentAndAttachmentListenerKt")

package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.totalAttachmentSize
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.asSequence

/**
 * Recalculates total attachments size of the article by the sum
 * of all attachments sizes. Do not use this method frequently,
 * because this method has a complexity linear by attachments count.
 */
fun XdArticle.recalculateAttachmentsSize() {
    // Starting from 0L keeps the sum a Long; an article without attachments gets zero.
    totalAttachmentSize = attachments.asSequence().fold(0L) { acc, it -> acc + it.size }
}
