/*
 * Exposes an inline comment thread anchor to the REST layer by wrapping an XdTextMetadata in
 * delegates for its text range, parent, comments and the caller's draft comment. Read access
 * follows the parent article, and a thread tied to a draft comment is visible to that draft's
 * owner alone. Commenting rights come from the origin article that originArticle resolves.
 * updateFrom copies client fields onto the entity and gives a new thread a random UUID when the
 * client sends none.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.youtrack.article.persistent.addDraftComment
import jetbrains.youtrack.article.persistent.findChildDraftComment
import jetbrains.youtrack.article.persistent.lastActivity
import jetbrains.youtrack.article.persistent.parentDraftComment
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import javax.ws.rs.ForbiddenException

/**
 * An article parent is returned as it is; any other parent is cast to XdArticleDraft, and its
 * originalArticle, which may be null, is returned.
 */
val XdTextMetadata.originArticle: XdArticle?
    get() = (parent as? XdArticle) ?: (parent as XdArticleDraft).originalArticle

/**
 * The anchor of an inline comment thread, as the REST API shows it.
 */
open class TextMetadata : DatabaseEntity() {
    override val xdEntity: XdTextMetadata by entityDelegate()

    /**
     * The parent is read and written through the many-side BaseArticle.textMetadatas link.
     */
    var parent: BaseArticle? by nullableDelegate { parent_many_wrapper(BaseArticle::class.java, BaseArticle::textMetadatas) }

    var comments: Collection<ArticleComment> by child_many(ArticleComment::class.java, ArticleComment::textMetadata)
        .resource(InlineArticleCommentsResourceFactory)

    // the caller's own draft in this thread: a draft thread's draft, else their reply draft
    var draftComment: DraftArticleComment? by object : GapDelegate<Entity, DraftArticleComment?>() {
        // Looks up the logged-in user's draft in this thread and wraps it, or returns null when
        // there is none.
        override fun read(thisRef: DatabaseEntity, name: String) =
            xdEntity.findChildDraftComment(loggedInUser)?.let { XodusDatabase.wrap(DraftArticleComment::class.java, it.entity) }
        override fun write(thisRef: DatabaseEntity, name: String, value: DraftArticleComment?) {
            // Writing null changes nothing; a non-null draft is attached only when canComment
            // holds, else the call fails with 403.
            value?.let { if (canComment()) xdEntity.addDraftComment(it.xdEntity) else throw ForbiddenException("You are not allowed to comment here") }
        }
    }.resource(InlineDraftArticleCommentResourceFactory)

    var textFieldName: String? by string()
    var startOffset: Int by integer()
    var endOffset: Int by integer()
    var uuid: String? by string()
    var resolved: Boolean? by boolean()
    /**
     * Derived from the entity as epoch milliseconds and never written by clients.
     */
    val lastActivity: Long? by readOnlyDelegate { xdEntity.lastActivity.millis }

    // a draft thread is seen by its author alone
    override fun isAccessible() = parent?.canAccess() ?: false && xdEntity.parentDraftComment.let { it == null || it.owner == loggedInUser }

    /**
     * A thread whose origin article resolves to null can never be commented on.
     */
    fun canComment(): Boolean = xdEntity.originArticle?.let { articleSecurityService.canComment(it) } ?: false

    override fun updateFrom(that: Entity) {
        // The cast fails at once if a different entity type is passed.
        that as TextMetadata
        apply(that, TextMetadata::textFieldName)
        apply(that, TextMetadata::startOffset)
        apply(that, TextMetadata::endOffset)
        apply(that, TextMetadata::resolved)
        // A provided uuid is taken even when null; otherwise only a new entity gets a random one,
        // so an existing thread keeps its uuid.
        if (that provides TextMetadata::uuid) uuid = that.uuid else if (xdEntity.isNew) uuid = java.util.UUID.randomUUID().toString()
    }
}
