/*
 * Tracks text metadata changes through the base article handler, but only for the startOffset,
 * endOffset and resolved properties, and every link change is skipped. Events go to the metadata's
 * parent entity, and metadata whose parent is a draft is ignored, matching the comment handler's
 * draft rule. No original author is ever returned, and metadata is never reported as deleted.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleCommentTextMetadataChangeHandler : AbstractArticleChangeHandler<XdTextMetadata>() {

    companion object {
        private val TRACKED_PROPERTIES = setOf("startOffset", "endOffset", "resolved")
    }

    /**
     * No author is derived from the metadata itself.
     */
    override fun lookUpForOriginalAuthor(target: XdTextMetadata): XdUser? = null
    override fun isNew(target: XdTextMetadata) = target.isNew
    override fun isAlive(target: XdTextMetadata) = true
    override fun isMarkedAsDeleted(target: XdTextMetadata) = false
    override fun getDeletedPropertyName(): String? = null

    /**
     * Same draft test that ArticleCommentChangeHandler.isIgnored applies through the comment's
     * textMetadata.
     */
    override fun isIgnored(target: XdTextMetadata) = target.parent is XdArticleDraft

    override fun getEventContainer(target: XdTextMetadata): XdEntity = target.parent

    // only offset and resolution changes of a comment are tracked, all links are ignored
    override fun isPropertyIgnored(propertyName: String) = !TRACKED_PROPERTIES.contains(propertyName)
    override fun isLinkIgnored(linkName: String) = true
    /**
     * Both sets stay empty; here the filtering is done by the two predicates above.
     */
    override fun getIgnoredProps(): Set<String> = emptySet()
    override fun getIgnoredLinks(): Set<String> = emptySet()

    override fun getTargetEntityType() = XdTextMetadata.entityType
}
