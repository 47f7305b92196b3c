/*
 * Defines the persistent attachment entity for articles and its factory functions, and adds
 * extension links from comments, user groups and users to attachments. Each factory calls doInit
 * with the logged-in user, or null when nobody is logged in, before the caller's init block runs,
 * so init can overwrite anything doInit set. The stream and file-item factories assign content
 * before that. The owning document is derived from the article link. Embedding links are cleared
 * when the target article or comment is deleted.
 */
package jetbrains.youtrack.article.persistent

import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiVisualIgnore
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredLongProp
import org.apache.commons.fileupload.disk.DiskFileItem

@ApiClass
@ApiDoc("Represents a file that is attached to an article.")
@ApiVisualIgnore
class XdArticleAttachment(entity: Entity) : XdBaseArticleAttachment(entity) {
    /**
     * Entity type name "ArticleAttachment", with the store taken from TransientStoreContainer.
     */
    companion object : XdNaturalEntityType<XdArticleAttachment>(
        "ArticleAttachment",
        TransientStoreContainer
    ) {
        fun new(stream: InputStream?, init: XdArticleAttachment.() -> Unit = {}): XdArticleAttachment = super.new {
            content = stream
            doInit(loggedInUserOrNull)
            init()
        }

        // goes through the overridden new(init), so doInit runs once more there
        fun new(fileItem: DiskFileItem, init: (XdArticleAttachment.() -> Unit)? = {}): XdArticleAttachment = new {
            content = fileItem.inputStream
            doInit(loggedInUserOrNull)
            init?.invoke(this)
        }

        override fun new(init: XdArticleAttachment.() -> Unit): XdArticleAttachment = super.new {
            doInit(loggedInUserOrNull)
            init()
        }
    }

    override var created by xdRequiredLongProp()
    /**
     * Null when article is unset or is not an XdArticle.
     */
    override val document: XdProjectDocument?
        get() = article as? XdArticle
    override val embeddedIntoDocument by xdLink0_1(XdBaseArticle, onTargetDelete = OnDeletePolicy.CLEAR)
    override val embeddedIntoComments by xdLink0_N(XdBaseArticleComment, onTargetDelete = OnDeletePolicy.CLEAR)
}

// Attachments removed from a comment are deleted together with that comment
val XdBaseArticleComment.removedAttachments: XdMutableQuery<XdBaseArticleAttachment> by xdLink0_N(XdBaseArticleAttachment::removedFromComment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
/**
 * Private reverse links to the permittedGroup and permittedUser properties of attachments, so a
 * group or user can reach its attachments.
 */
private val XdUserGroup.securedArticleAttachments by xdLink0_N(XdBaseArticleAttachment::permittedGroup)
private val XdUser.visibleArticleAttachments by xdLink0_N(XdBaseArticleAttachment::permittedUser)
