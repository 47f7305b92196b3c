/*
 * Exposes a persisted article comment as a REST entity, binding its fields and links to the stored
 * record through delegates, with the mention lists marked internal. updateFrom first runs the base
 * class update, then applies this class's own changes only to a new comment or to one the caller
 * may UPDATE. That step stores the original text with markup removed and settles the author. The
 * access methods answer read, update and per-property checks by asking the security services.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.Reaction
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.service.markupRenderFactory
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.security.articleCommentSecurityService
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.BidirFromManyWrapper
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import jetbrains.youtrack.gaprest.db.util.find
import kotlin.reflect.KProperty1

open class ArticleComment : BaseArticleComment() {
    override val xdEntity: XdArticleComment by entityDelegate()

    /**
     * The parent article is resolved through the article's comments collection.
     */
    override var article: Article? by nullableDelegate { parent_many_wrapper(Article::class.java, Article::comments) }

    override var author: User? by directed(User::class.java)

    override var textMetadata: TextMetadata? by nullableDelegate {
        BidirFromManyWrapper(TextMetadata::class.java, TextMetadata::comments.name, LinkMetaData(null, ChildLinkResourceFactory()))
    }

    var originalText: String? by string()

    @RestInternal
    var mentionedUsers: Collection<User> by directed_many(User::class.java)

    @RestInternal
    var mentionedIssues: Collection<Issue> by directed_many(Issue::class.java)

    @RestInternal
    var mentionedArticles: Collection<Article> by directed_many(Article::class.java)

    /**
     * Reactions are served through their own resource factory.
     */
    var reactions: Collection<Reaction> by directed_many(Reaction::class.java).resource(ArticleCommentReactionsResourceFactory)

    var reactionOrder: String? by string()

    override fun updateFrom(that: Entity) {
        // Both values are read before super.updateFrom runs, so the author and new-entity
        // decisions below use the state from before the update.
        val currentUser = XodusDatabase.wrap(User::class.java, loggedInUser.entity)
        val isNew = entity.isNew
        that as ArticleComment

        super.updateFrom(that)
        // A new comment skips the UPDATE check, so its first save can set text and author.
        if (isNew || xdEntity.isAccessible(Operation.UPDATE)) {
            // The text is rewritten only when the request supplies it and it differs, so repeating
            // the same text stores nothing.
            if (that.provides(ArticleComment::originalText) && that.originalText != originalText) {
                originalText = markupRenderFactory.createBuilder()
                        .useSettingFromCurrentUserProfile()
                        .removeMarkup(that.originalText)
            }
            // only application admins may reassign the author explicitly
            if (that.provides(ArticleComment::author) && security.hasPermission(currentUser.xdEntity, Permission.ADMIN_UPDATE_APP)) {
                // The incoming author is looked up as a stored user rather than taken as sent.
                author = that.author!!.find()
            } else if (isNew) {
                author = currentUser
            }
        }
    }

    override fun isAccessible() = security.isAccessible(xdEntity, Operation.READ)

    /**
     * Requires UPDATE access to the comment.
     */
    open fun canUpdate() = security.isAccessible(xdEntity, Operation.UPDATE)

    /**
     * Reactions and pinning have their own checks; pinning is judged on the comment's article, and
     * every other property falls back to canUpdateComment.
     */
    open fun canUpdateProperty(property: KProperty1<*, *>) = when (property) {
        ArticleComment::reactions -> articleCommentSecurityService.canUpdateReactions(xdEntity)
        ArticleComment::pinned -> articleSecurityService.canPinComment(xdEntity.article)
        else -> canUpdateComment()
    }

}
