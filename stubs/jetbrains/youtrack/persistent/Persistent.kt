// Host stand-in: the host's attachments, tags, user profiles and the document interfaces that the
// module's entities implement.
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.persistent.XdAttachment
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.and
import kotlinx.dnq.util.findById
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import java.io.InputStream
import java.util.UUID

typealias XdIssue = jetbrains.youtrack.core.persistent.issue.XdIssue
typealias XdProjectDocument = jetbrains.youtrack.core.persistent.XdProjectDocument
typealias XdTextContainer = jetbrains.youtrack.core.persistent.XdTextContainer

interface XdMentionsProvider : jetbrains.youtrack.core.persistent.XdMentionsProvider {
    val mentionedIssues: XdMutableQuery<XdIssue>
    val mentionedUsers: XdMutableQuery<XdUser>
}

interface XdVisibilityEntity : SecurityCompatible {
    override val permittedGroup: XdMutableQuery<XdUserGroup>
    override val permittedUser: XdMutableQuery<XdUser>
    val isSecured: Boolean get() = permittedGroup.isNotEmpty || permittedUser.isNotEmpty
    fun removeVisibilitySettings() {
        permittedGroup.clear()
        permittedUser.clear()
    }
}

interface XdLogicalDeleteEntity {
    var deleted: Boolean
    fun markDeleted() {
        deleted = true
    }
    fun unmarkDeleted() {
        deleted = false
    }
    fun isExpired(startTime: Long): Boolean
}

interface XdUpdateAware {
    var created: Long
    var updated: Long
    var updatedBy: XdUser
}

abstract class XdBaseAttachment(entity: Entity) : XdAttachment(entity), XdVisibilityEntity {
    companion object : XdNaturalEntityType<XdBaseAttachment>("BaseAttachment") {
        const val MAX_ATTACHMENTS_PER_DOCUMENT = 100
    }

    open var content: InputStream? by xdBlobProp()
    var name by xdStringProp()
    var mimeType by xdStringProp()
    var extension by xdStringProp()
    var charset by xdStringProp()
    var secret by xdStringProp()
    var trusted by xdBooleanProp()
    var recognizedText by xdBlobStringProp()
    open var created by xdLongProp()
    open var thumbnail: XdAttachmentThumbnail? by xdLink0_1(XdAttachmentThumbnail::file)
    abstract val comment: XdComment?
    open val document: XdProjectDocument? get() = null
    open val embeddedIntoDocument: XdTextContainer? get() = null
    open val embeddedIntoComments: XdQuery<XdComment>? get() = null

    open val size: Long get() = entity.getBlobSize("content").coerceAtLeast(0)
    open val hasContent: Boolean get() = entity.getBlobSize("content") >= 0

    /** Defaults of a new attachment: its creation and update time, a secret for its download link, a uuid and its author. */
    fun doInit(user: XdUser?) {
        created = System.currentTimeMillis()
        if (entity.getProperty("updated") == null) entity.setProperty("updated", created)
        if (secret == null) secret = UUID.randomUUID().toString()
        if (entity.getProperty("uuid") == null) entity.setProperty("uuid", UUID.randomUUID().toString())
        if (user != null && entity.getLink("author") == null) entity.setLink("author", user.entity)
    }
}

/** Copies what text recognition found in one attachment to another. */
fun XdBaseAttachment.Companion.copyRecognition(from: XdBaseAttachment, to: XdBaseAttachment) {
    to.recognizedText = from.recognizedText
}

class XdAttachmentThumbnail(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAttachmentThumbnail>("AttachmentThumbnail")

    var content by xdBlobProp()
    var file: XdBaseAttachment? by xdLink0_1(XdBaseAttachment::thumbnail)
}

class XdIssueTag(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdIssueTag>("IssueTag") {
        /** The caller's own tag of that name, else a tag of another user, else a new tag of the caller. */
        fun findOrCreate(user: XdUser, name: String): XdIssueTag? =
            query(XdIssueTag::name eq name and (XdIssueTag::owner eq user)).firstOrNull()
                ?: query(XdIssueTag::name eq name).firstOrNull()
                ?: new { this.name = name; owner = user }
    }

    var name by xdRequiredStringProp()
    var owner by xdLink0_1(XdUser)
    val articles: XdMutableQuery<XdBaseArticle> by xdLink0_N(XdBaseArticle::tags)
    val watchRules: XdMutableQuery<XdWatchRule> by xdLink0_N(XdWatchRule)

    /** The owner may tag anything; others may tag an article they can update. */
    fun canTagUntagArticle(article: XdBaseArticle, user: XdUser = loggedInUser): Boolean =
        owner == user || article.project?.let { security.hasPermission(user, Permission.UPDATE_ARTICLE, it) } == true
}

val XdBaseArticle.tags: XdMutableQuery<XdIssueTag> by xdLink0_N(XdIssueTag::articles)

class XdUserProfile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserProfile>("UserProfile")

    var user by xdLink0_1(XdUser)
}

private var XdUser.profileLink by xdLink0_1(XdUserProfile::user)

val XdUser.profile: XdUserProfile get() = profileLink ?: XdUserProfile.new { }.also { profileLink = it }

fun <T : XdEntity> XdEntityType<T>.tryFindById(id: String?): T? =
    id?.let { runCatching { findById(it) }.getOrNull() }?.takeIf { !it.isRemoved && entityClass.isInstance(it) }
