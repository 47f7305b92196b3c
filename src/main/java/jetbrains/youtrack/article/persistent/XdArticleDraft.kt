/*
 * Represents an editable working copy of an article, registered with TransientStoreContainer.
 * initFromOriginal fills the draft from an existing article and wraps each of its attachments in a
 * draft attachment. report writes the draft back into its original article, or into a new one if
 * there is none, and then deletes the draft. When writing back, attachments are split by whether
 * they point to an original, and text metadata is merged by uuid.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.app.markdownEmbeddings
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.edit.XdArticleEditActionChain
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.persistent.XdAttachment
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.persistent.tags
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp

@ApiClass
@ApiJsIgnore
class XdArticleDraft(entity: Entity) : XdBaseArticle(entity) {

    companion object : XdNaturalEntityType<XdArticleDraft>("ArticleDraft", TransientStoreContainer) {
        /**
         * The reporter is set before init runs, so init can still replace it. If no user is logged
         * in, the reporter is left unset.
         */
        override fun new(init: XdArticleDraft.() -> Unit) = super.new {
            loggedInUserOrNull?.let { reporter = it }
            init()
        }
    }

    override var project by xdLink0_1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    override var parentArticle by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Reads always return the reporter. Any write throws IllegalArgumentException.
     */
    override var updatedBy: XdUser
        get() = reporter
        set(value) {
            throw IllegalArgumentException("Cannot set updatedBy in a draft")
        }

    override var updated by xdLongProp()
    override var created by xdLongProp()

    override val persistentFiles: XdQuery<XdAttachment>
        get() = this.attachments


    /**
     * When this is null, report creates a new XdArticle. Deleting the original cascades to this
     * draft.
     */
    var originalArticle by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    val editActionChains by xdChildren0_N(XdArticleEditActionChain::parent)

    override val mentionedIssues by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * The copy must run before markDeleted, because markDeleted deletes the draft's text metadata,
     * which copyFromDraft reads.
     */
    fun report(): XdArticle {
        val reportedTo = originalArticle ?: XdArticle.new()
        copyFromDraft(this, reportedTo)
        markDeleted()
        return reportedTo
    }

    override fun markDeleted() {
        super.markDeleted()
        this.textMetadatas.asSequence().forEach(XdTextMetadata::delete)
    }

    /**
     * Makes this draft an editable copy of the given article
     */
    fun initFromOriginal(original: XdArticle) {
        // The link is set before copying, so later report calls write back into this same article.
        this.originalArticle = original
        copyFromOriginal(original, this)
    }

    private fun copyFromOriginal(fromArticle: XdArticle, toArticle: XdArticleDraft) {
        toArticle.project = fromArticle.project
        // The reporter is the current editor, not the original's reporter, so the draft's
        // updatedBy shows who is editing.
        toArticle.reporter = loggedInUser

        copyCommonProperties(fromArticle, toArticle)

        // Only XdArticleAttachment instances are wrapped; any other attachment kind is not carried
        // into the draft.
        fromArticle.attachments.filterIsInstance(XdArticleAttachment).asSequence().forEach {
            val attachmentDraft =
                XdArticleDraftAttachment.new(it, toArticle)
            toArticle.attachments.add(attachmentDraft)
        }

        fromArticle.textMetadatas.asSequence().forEach {
            toArticle.textMetadatas.add(
                it.copy(false)
            )
        }
    }

    private fun copyFromDraft(
        fromArticle: XdArticleDraft,
        toArticle: XdArticle
    ) {
        // A draft with no project leaves the target's project unchanged.
        fromArticle.project?.let { toArticle.project = it }
        // An existing article keeps its reporter; only a newly created one gets the current user.
        if (toArticle.isNew) {
            toArticle.reporter = loggedInUser
        }

        copyCommonProperties(fromArticle, toArticle)

        //do left-joins: draftsWithOriginal will have attachments with original, draftsNoOriginal - without
        val draftAttachments = fromArticle.attachments.filterIsInstance(XdArticleDraftAttachment).toList()
        // Example: draft attachments D1→A1, D2→none, D3→A3 give draftsWithOriginal {D1, D3},
        // draftsNoOriginal {D2} and referenced {A1, A3}.
        val draftsWithOriginal = HashSet<XdArticleDraftAttachment>()
        val draftsNoOriginal = HashSet<XdArticleDraftAttachment>()
        val referencedOriginalAttachments = HashSet<XdArticleAttachment>()
        draftAttachments.forEach {
            val original = it.originalAttachment
            if (original != null) {
                draftsWithOriginal.add(it)
                referencedOriginalAttachments.add(original)
            } else {
                draftsNoOriginal.add(it)
            }
        }

        //remove all attachments which were removed on the draft
        toArticle.attachments.asSequence()
            .filter {
                // An attachment is deleted only if it is older than the draft and no draft
                // attachment references it. With the draft created at 1000, an unreferenced
                // attachment created at 500 is deleted, while one added at 1200 is kept.
                it.created < fromArticle.created
                        && !referencedOriginalAttachments.contains(it)
            }
            .forEach {
                it.delete()
            }

        //create new attachments from draft
        (
                fromArticle.attachments.filterIsInstance(XdArticleAttachment).asSequence() +
                        draftsNoOriginal
                )
            .forEach { fileAttachment ->
                toArticle.attachments.add(
                    XdArticleAttachment.new(fileAttachment.content) {
                        this.article = toArticle
                        this.thumbnail = fileAttachment.thumbnail
                        // The thumbnail's file link is pointed back at the new attachment, so the
                        // two reference each other.
                        this.thumbnail?.file = this

                        XdBaseArticleAttachment.copyProperties(fileAttachment, this)
                    }
                )
            }

        //copy properties which were changed on draft to original
        draftsWithOriginal.forEach { attachment ->
            attachment.modifiedContent?.let {
                // Content is replaced only when the draft holds modified content; properties are
                // copied either way.
                attachment.originalAttachment!!.content = it
            }
            XdBaseArticleAttachment.copyProperties(attachment, attachment.originalAttachment!!)
        }

        // The draft's attachment links are dropped, and every attachment now on the target is
        // pointed at the target article.
        fromArticle.attachments.clear()
        toArticle.attachments.asSequence().forEach {
            it.article = toArticle
        }

        // Entries matched by a draft uuid are removed from this map. Whatever is left was absent
        // from the draft and is deleted at the end.
        val currentMetadatas = toArticle.textMetadatas.asIterable()
            .associateBy { it.uuid }
            .toMutableMap()

        fromArticle.textMetadatas.asIterable().forEach {
            val currentMd = currentMetadatas.remove(it.uuid)
            if (currentMd == null) {
                toArticle.textMetadatas.add(
                    it.copy(true)
                )
            } else {
                currentMd.copyFrom(it, true)
                // Resolved state is taken from the draft only when the draft's activity is newer.
                // Example: target 100, draft 200 → the draft's value wins; target 300 → the target
                // keeps its own.
                if (currentMd.lastActivity < it.lastActivity) {
                    currentMd.resolved = it.resolved
                }
            }
        }
        currentMetadatas.values.forEach {
            it.delete()
        }
    }

    /**
     * Permissions, tags and embeddings are replaced rather than merged: each is cleared and then
     * refilled from the source.
     */
    private fun copyCommonProperties(
        fromArticle: XdBaseArticle,
        toArticle: XdBaseArticle
    ) {
        toArticle.summary = fromArticle.summary
        toArticle.description = fromArticle.description

        toArticle.permittedUser.clear()
        toArticle.permittedGroup.clear()
        toArticle.permittedUser.addAll(fromArticle.permittedUser)
        toArticle.permittedGroup.addAll(fromArticle.permittedGroup)

        toArticle.parentArticle = fromArticle.parentArticle
        toArticle.tags.clear()
        toArticle.tags.addAll(fromArticle.tags)

        toArticle.markdownEmbeddings.clear()
        toArticle.markdownEmbeddings.addAll(fromArticle.markdownEmbeddings)
    }
}
