/*
 * Plugs article comments into the shared mentions machinery. It names the text to scan and the
 * owning document, then rebuilds the comment's embedded attachments from the resulting mentions.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.api.service.MentionedEntities
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.embeddedAttachments
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import jetbrains.youtrack.persistent.mention.TextProperty
import jetbrains.youtrack.persistent.mention.XdTextPropertyWrapper
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.addAll
import kotlinx.dnq.util.getDBName

class ArticleCommentMentionsListener(entity: XdArticleComment) : AbstractMentionsListener<XdArticleComment>(entity) {

    override fun getTextProperties(target: XdArticleComment): Collection<TextProperty<XdArticleComment>> {
        // Only the comment text is scanned, identified by its database property name.
        return listOf(XdTextPropertyWrapper(XdArticleComment::text, XdArticleComment::text.getDBName()))
    }

    /**
     * Mentions in a comment are resolved against the article it belongs to.
     */
    override fun getProjectDocument(target: XdArticleComment): XdEntity = target.article

    override fun postprocessMentions(entity: XdArticleComment, mentions: List<MentionedEntities>) {
        // Clearing first drops attachments no longer mentioned. Duplicates are removed, and only
        // XdArticleAttachment files are kept, so other file kinds never become embedded.
        entity.embeddedAttachments.clear()
        entity.embeddedAttachments.addAll(mentions.flatMap { it.files }.distinct().filterIsInstance<XdArticleAttachment>())
    }
}
