/*
 * Holds the REST fields that published and draft article comments share, leaving article, author
 * and textMetadata to subclasses. Attachments are served through
 * ArticleCommentAttachmentsResourceFactory, and embeddings are child entities. Visibility uses the
 * securedArticleComments group link and the visibleArticleComments user link. updateFrom applies
 * different rules to new and existing comments.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.charisma.persistent.visibility.VisibilityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.charisma.persistent.app.mapEmbeddings
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import kotlinx.dnq.util.isDefined

/**
 * What published and draft comments of an article share in the REST API.
 */
abstract class BaseArticleComment : DatabaseEntity() {
    abstract override val xdEntity: XdBaseArticleComment

    abstract var article: Article?

    abstract val author: User?

    abstract var textMetadata: TextMetadata?

    var text: String? by text()

    /**
     * Stored under the property isPinned, not pinned.
     */
    var pinned: Boolean by boolean<Boolean>().by("isPinned")

    var created: Long by long()

    /**
     * Attachments are directed links whose sub-resource is built by
     * ArticleCommentAttachmentsResourceFactory.
     */
    var attachments: Collection<ArticleAttachment>? by nullableDelegate { directed_many(ArticleAttachment::class.java).resource(ArticleCommentAttachmentsResourceFactory) }

    /**
     * Embeddings are owned child entities tied back to the comment through targetEntity.
     */
    var markdownEmbeddings: Collection<ArticleCommentWidgetEmbedding> by child_many(ArticleCommentWidgetEmbedding::class.java, ArticleCommentWidgetEmbedding::targetEntity)

    var visibility: Visibility? by nullableDelegate {
        object : VisibilityDelegate<BaseArticleComment>() {
            override val groupPropertyName: String = "securedArticleComments"
            override val userPropertyName: String = "visibleArticleComments"
            override fun isSecured(thisRef: BaseArticleComment) = thisRef.xdEntity.isSecured
            override fun setVisibleToAllUsers(thisRef: BaseArticleComment) = thisRef.xdEntity.removeVisibilitySettings()
            /**
             * The comment's permittedOwner, when set, is always an implicitly permitted user.
             */
            override fun getImplicitPermittedUsers(thisRef: BaseArticleComment): List<User> =
                listOfNotNull(thisRef.xdEntity.permittedOwner?.let { XodusDatabase.wrap(User::class.java, it.entity) })
        }
    }

    open fun canUpdateComment(): Boolean = isAccessible(xdEntity, Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        that as BaseArticleComment
        // A new comment takes text, visibility and embeddings unchecked. An existing one takes
        // them only when canUpdateComment allows UPDATE; otherwise those fields are ignored.
        if (xdEntity.isNew || canUpdateComment()) {
            apply(that, BaseArticleComment::text)
            apply(that, BaseArticleComment::visibility)
            applyCollection(that, BaseArticleComment::markdownEmbeddings) { it.markdownEmbeddings.mapEmbeddings() }
        }
        // pinned is applied whatever the UPDATE check returns.
        apply(that, BaseArticleComment::pinned)
        // created is never copied from the incoming entity. It is stamped with the current time
        // only while the comment is new.
        if (xdEntity.isNew) created = System.currentTimeMillis()
        // a new comment made under an anchor belongs to the anchor's article
        if (xdEntity.isNew && !xdEntity.isDefined(XdBaseArticleComment::article)) xdEntity.textMetadata?.originArticle?.let { xdEntity.article = it }
    }
}
