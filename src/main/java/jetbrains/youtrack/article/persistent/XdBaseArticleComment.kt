/*
 * Declares what every kind of article comment stores and links: text, creation time, pin flag,
 * attachments, embedded widgets and the users and groups allowed to see it. The article link, the
 * text metadata and the attachment handling are left to each concrete subclass.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdVisibilityEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp

/**
 * What published comments and draft comments of an article share: text, attachments, embeddings
 * and visibility.
 */
abstract class XdBaseArticleComment(entity: Entity) : XdComment(entity), XdVisibilityEntity {
    companion object : XdNaturalEntityType<XdBaseArticleComment>("BaseArticleComment", TransientStoreContainer)

    abstract var article: XdArticle

    abstract var textMetadata: XdTextMetadata?

    var text by xdBlobStringProp()

    var created by xdLongProp()

    var isPinned by xdBooleanProp()

    /**
     * Paired with the comment field of XdBaseArticleAttachment, so the link is kept on both ends.
     */
    val attachments: XdMutableQuery<XdBaseArticleAttachment> by xdLink0_N(XdBaseArticleAttachment::comment)

    /**
     * A children link, so the embeddings are owned by the comment and deleted with it.
     */
    val markdownEmbeddings by xdChildren0_N(XdArticleCommentWidgetEmbedding::targetEntity)

    /**
     * Both visibility links have opposite ends on the group and the user side; a non-empty set
     * limits who may read the comment.
     */
    override val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::securedArticleComments)

    override val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser::visibleArticleComments)

    abstract fun addAttachment(attachment: XdBaseArticleAttachment)

    abstract fun removeAttachment(attachment: XdBaseArticleAttachment)
}
