/*
 * Exposes a draft article comment as a REST resource on top of the shared comment base, binding
 * its persistent draft entity, its article link and its text-metadata link through property
 * delegates. The author is read straight from the entity's "owner" link. Access is granted only to
 * that author, and only while they hold comment-creation permission in the article's project.
 */
package jetbrains.youtrack.article.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.BidirWrapper
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory

open class DraftArticleComment : BaseArticleComment() {
    override val xdEntity: XdDraftArticleComment by entityDelegate()

    /**
     * Delegate that backs the article property, which the getter annotation keeps out of
     * serialized output.
     */
    private val articleDelegate = directed(Article::class.java)
    @get:JsonIgnore
    override var article: Article? by articleDelegate

    // Bidirectional link, paired with TextMetadata.draftComment on the other side
    private val textMetadataDelegate = run {
        val name = TextMetadata::draftComment.name
        nullableDelegate { BidirWrapper(TextMetadata::class.java, name, LinkMetaData(null, ChildLinkResourceFactory())) }
    }
    override var textMetadata: TextMetadata? by textMetadataDelegate

    /**
     * Wraps the raw "owner" link as a User resource and yields null when that link is absent.
     */
    @get:JsonIgnore
    override val author: User?
        get() = entity.getLink("owner")?.let { XodusDatabase.wrap(User::class.java, it) }

    /**
     * True only when the logged-in user authored the draft and may create article comments in the
     * article's project; the article must be set, since it is dereferenced with !!.
     */
    override fun isAccessible(): Boolean {
            if (xdEntity.author == loggedInUser &&
                    security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE_COMMENT, article!!.project.xdEntity))
                return true
            else
                return false
        }

    /**
     * No author or permission test is made here, so any caller reaching this check may update a
     * draft.
     */
    override fun canUpdateComment(): Boolean = true
}
