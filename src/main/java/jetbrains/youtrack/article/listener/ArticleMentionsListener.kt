/*
 * Scans an article's description for mentions, treats the article itself as the project document,
 * and then rebuilds its embedded attachments from the files the mentions reference.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.api.service.MentionedEntities
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.embeddedAttachments
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import jetbrains.youtrack.persistent.mention.TextProperty
import jetbrains.youtrack.persistent.mention.XdTextPropertyWrapper
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.addAll
import kotlinx.dnq.util.getDBName

class ArticleMentionsListener(entity: XdBaseArticle) : AbstractMentionsListener<XdBaseArticle>(entity) {

    /**
     * Only the description is scanned; the wrapper pairs the property with its database name.
     */
    override fun getTextProperties(target: XdBaseArticle): Collection<TextProperty<XdBaseArticle>> = listOf(XdTextPropertyWrapper(
            XdBaseArticle::description, XdBaseArticle::description.getDBName()
    ))

    override fun getProjectDocument(target: XdBaseArticle): XdEntity = target

    // Replaces the article's embedded attachments with the article attachments mentioned in its text
    override fun postprocessMentions(entity: XdBaseArticle, mentions: List<MentionedEntities>) {
        // Files from all mentions are merged, and only article attachments are kept.
        val files = mentions.map { it.files }.flatten().filterIsInstance<XdArticleAttachment>()
        // Clearing first drops attachments that are no longer mentioned; with no mentions, none
        // remain.
        entity.embeddedAttachments.clear()

        entity.embeddedAttachments.addAll(files)
    }
}
