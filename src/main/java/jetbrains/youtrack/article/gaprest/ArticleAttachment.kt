/*
 * Maps a stored article attachment to REST fields. Plain fields use property delegates, while
 * size, article, comment and url are computed read-only from the entity. Visibility goes through a
 * VisibilityDelegate backed by the permittedAttachments links. Read and update rights come from
 * the READ and UPDATE checks on the underlying entity. updateFrom copies only name, metaData and
 * visibility from an incoming entity.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.charisma.persistent.visibility.VisibilityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.toKt

/**
 * A file attached to an article, a comment or a draft, as the REST API shows it.
 */
open class ArticleAttachment : DatabaseEntity() {
    override val xdEntity: XdBaseArticleAttachment by entityDelegate()

    var name: String? by string()
    var mimeType: String? by string()
    var extension: String? by string()
    var charset: String? by string()
    var metaData: String? by string()
    var created: Long by long()
    var updated: Long by long()
    /**
     * removed and draft are vals, so clients can read these flags but not set them.
     */
    val removed: Boolean? by boolean()
    val draft: Boolean? by boolean()
    /**
     * Size comes straight from the stored entity and has no setter.
     */
    val size: Long by readOnlyDelegate { xdEntity.size }
    var author: User? by directed(User::class.java)
    val article: BaseArticle? by readOnlyDelegate { xdEntity.article?.toKt<BaseArticle>() }
    /**
     * A comment is wrapped through Comments.wrapComment rather than toKt.
     */
    val comment: BaseArticleComment? by readOnlyDelegate { xdEntity.comment?.let { Comments.wrapComment(it.entity) } }
    val url: String by readOnlyDelegate { "/api/articles/${xdEntity.article?.entityId}/attachments/$id/content" }

    var visibility: Visibility? by nullableDelegate {
        object : VisibilityDelegate<ArticleAttachment>() {
            /**
             * The group and user sides of visibility both use the permittedAttachments property
             * name.
             */
            override val groupPropertyName: String = "permittedAttachments"
            override val userPropertyName: String = "permittedAttachments"
            override fun isSecured(thisRef: ArticleAttachment) = thisRef.xdEntity.isSecured
            override fun setVisibleToAllUsers(thisRef: ArticleAttachment) = thisRef.xdEntity.removeVisibilitySettings()
            /**
             * The author, when set, is always permitted, whatever users or groups the visibility
             * names.
             */
            override fun getImplicitPermittedUsers(thisRef: ArticleAttachment): List<User> = listOfNotNull(thisRef.author)
        }
    }

    override fun isAccessible() = isAccessible(xdEntity, Operation.READ)

    open fun canUpdate() = isAccessible(xdEntity, Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        that as ArticleAttachment
        apply(that, ArticleAttachment::name)
        apply(that, ArticleAttachment::metaData)
        apply(that, ArticleAttachment::visibility)
        // Only a supplied name moves updated to the current time. A change to metaData or
        // visibility alone leaves it unchanged.
        if (that provides ArticleAttachment::name) xdEntity.updated = System.currentTimeMillis()
    }
}
