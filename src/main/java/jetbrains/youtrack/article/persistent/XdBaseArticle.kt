/*
 * Holds the state and behaviour shared by every article type: reporter, summary, Markdown
 * description, visibility by group and user, mentions, attachments and text metadata. Subclasses
 * supply the project, parent, timestamps and mentioned issues. Before each flush, a new or edited
 * summary is collapsed to one line, and empty texts are stored as null. The summary is mandatory
 * only when the instance is an XdArticle.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.xdLoggedInUserOrNull
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdAttachment
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdTextContainer
import jetbrains.youtrack.persistent.XdVisibilityEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

/**
 * Group side of permittedGroup; links are cleared when either end is deleted.
 */
val XdUserGroup.securedArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedGroup,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * User side of permittedUser, with the same clearing on deletion.
 */
val XdUser.visibleArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedUser,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

abstract class XdBaseArticle(entity: Entity) : XdEntity(entity), XdVisibilityEntity, XdTextContainer {

    // Articles always report Markdown, and any assigned value is ignored.
    override var usesMarkdown: Boolean
        get() = true
        set(_) {}

    override val markupText: String?
        get() = description

    // Visibility ownership follows the reporter.
    override val permittedOwner: XdUser
        get() = reporter

    var reporter by xdLink1(XdUser)

    // The constraint comes from requiredForNonDrafts, so only XdArticle instances must have a
    // summary.
    var summary by xdStringProp(constraints = requiredForNonDrafts())

    var description by xdBlobStringProp()


    override val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::securedArticles, onTargetDelete = OnDeletePolicy.FAIL)

    override val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser::visibleArticles, onTargetDelete = OnDeletePolicy.FAIL)

    abstract var parentArticle: XdArticle?

    abstract val project: XdProject?

    abstract var created: Long

    abstract var updated: Long

    abstract var updatedBy: XdUser

    // This is open so that XdArticle can override it as its own property.
    open var deleted by xdBooleanProp()

    abstract val mentionedIssues: XdMutableQuery<XdIssue>

    open val mentionedArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::mentionedInArticles, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    open val persistentFiles: XdQuery<XdAttachment>
        get() = attachments

    val textMetadatas by xdChildren0_N(XdTextMetadata::parent)

    // The base version flags only this entity, while XdArticle extends it to the whole subtree.
    open fun markDeleted() {
        deleted = true
    }

    // Attachments are deleted with the article and are dropped from the link when an attachment
    // itself is deleted.
    val attachments: XdMutableQuery<XdBaseArticleAttachment>  by xdLink0_N(XdBaseArticleAttachment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun beforeFlush() {
        // The inherited flush logic runs before the text normalisation.
        super.beforeFlush()

        // Keep the summary on a single line and store empty texts as null
        if (isNew || hasChanges(XdBaseArticle::summary) || hasChanges(XdBaseArticle::description)) {
            // CRLF is listed first in the alternation, so "a\r\nb" becomes "a b" with a single
            // space, and an empty result becomes null.
            summary = summary.orEmpty().replace("\\r\\n|\\r|\\n".toRegex(), " ").takeIf { it.isNotEmpty() }
            description = description.takeUnless { it.isNullOrEmpty() }
        }
    }

    // The user defaults to the logged-in user, and the check goes through the generic security
    // service.
    open fun isAccessible(operation: Operation, user : XdUser = xdLoggedInUser) : Boolean = security.isAccessible(this, operation, user)

    companion object : XdNaturalEntityType<XdBaseArticle>("BaseArticle", LegacyStoreContainer) {
        override fun new(init: XdBaseArticle.() -> Unit): XdBaseArticle {
            return super.new {
                // The reporter is assigned before init, so explicit initialisation wins.
                xdLoggedInUserOrNull?.let {
                    reporter = it
                }

                init()
            }
        }

        // The value is mandatory only for XdArticle instances
        private fun <T> requiredForNonDrafts(): PropertyConstraintBuilder<XdBaseArticle, T>.() -> Unit = {
            requireIf { this is XdArticle }
        }
    }

}
