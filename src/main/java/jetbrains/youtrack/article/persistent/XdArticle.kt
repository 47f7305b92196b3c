/*
 * Defines the project article entity and the links around it: its parent project, a parent and
 * child article tree, mentions of issues, users and other articles, and comments. Articles are
 * addressed by readable ids built from the project short name and a per-project number. The lookup
 * by readable id splits such an id back into these two parts and scans all articles. Deletion is
 * logical: markDeleted detaches the article from its parent, then walks its live subtree and flags
 * every article in it.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUserOrNull
import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssue
import jetbrains.youtrack.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.persistent.XdMentionsProvider
import jetbrains.youtrack.persistent.XdProjectDocument
import jetbrains.youtrack.persistent.XdUpdateAware
import jetbrains.youtrack.persistent.cleanup.issue.XdDeleteIssuesConfig
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdParent

/**
 * The project owns its articles as children, and XdArticle.project is the parent end of this link.
 */
val XdProject.articles: XdMutableQuery<XdArticle> by xdChildren0_N(XdArticle::project)

/**
 * Orders the project's top articles as listed.
 */
fun XdProject.applyExplicitArticleOrder(articles: List<XdArticle>) = articles.forEachIndexed { i, it -> it.ordinal = i.toLong() }

/**
 * This is the inverse end of XdArticle.mentionedIssues.
 */
val XdIssue.mentionedInArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::mentionedIssues)

/**
 * Depth-first walk that runs action on this article, then recurses into its children; the shared
 * visited set of local ids stops cycles and repeated visits.
 */
private fun XdArticle.forItAndAllChildArticles(
    visited: LongHashSet = LongHashSet(),
    action: (XdArticle) -> Unit
) {
    val id = this.entityId.localId
    if (visited.contains(id)) {
        return
    }
    action(this)
    visited.add(id)

    // Children already flagged deleted are skipped together with their whole subtrees.
    for (child in this.childArticles.filter { ne(it.deleted, true) }.asSequence()) {
        child.forItAndAllChildArticles(visited, action)
    }

}

class XdArticle(entity: Entity) : XdBaseArticle(entity), XdProjectDocument, XdMentionsProvider, XdLogicalDeleteEntity, XdUpdateAware {

    companion object : XdNaturalEntityType<XdArticle>("Article", LegacyStoreContainer) {
        /**
         * The reporter is set before init runs, so init can still override it.
         */
        override fun new(init: XdArticle.() -> Unit): XdArticle = super.new {
            // The logged-in user, if any, becomes the reporter
            xdLoggedInUserOrNull?.let {
                reporter = it
            }
            init()
        }

        /**
         * Deleted articles are never returned from here.
         */
        fun findByReadableId(id: String): XdArticle? = findAllByReadableId(id, true)

        /**
         * The article with the readable id (P-A-1); a deleted one only when [notDeleted] is false.
         */
        fun findAllByReadableId(id: String, notDeleted: Boolean): XdArticle? {
            // For "DEMO-A-12" the number is 12; an id without "-A-" gives an empty string and a
            // non-numeric tail gives null, and both return null.
            val number = id.substringAfterLast("-A-", "").toLongOrNull() ?: return null
            val shortName = id.substringBeforeLast("-A-")
            // This is a linear scan over all articles, and the short name is compared ignoring
            // case.
            return all().iterate().firstOrNull {
                it.numberInProject == number && it.project.shortName.equals(shortName, true) && !(notDeleted && it.deleted)
            }
        }
    }

    override var project by xdParent(XdProject::articles)

    /**
     * Deleting the parent article cascades to this one, and deleting a child removes it from
     * childArticles.
     */
    override var parentArticle by xdLink0_1(XdArticle::childArticles, onTargetDelete = OnDeletePolicy.CASCADE)
    val childArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::parentArticle, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Both links are cleared when either end is deleted.
     */
    override val mentionedIssues by xdLink0_N(XdIssue::mentionedInArticles, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    override var deleted by xdBooleanProp()
    override var created by xdLongProp()
    override var updated by xdLongProp()
    override var updatedBy by xdLink1(XdUser)
    var contentUpdated by xdLongProp()

    val comments: XdMutableQuery<XdArticleComment> by xdChildren0_N(XdArticleComment::article)

    val mentionedInArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::mentionedArticles)

    var numberInProject by xdLongProp()

    /**
     * Project "DEMO" with number 12 gives "DEMO-A-12", which is the format findAllByReadableId
     * parses.
     */
    override val idReadable: String
        get() = "${project.shortName}-A-$numberInProject"

    var commentsCount by xdIntProp()

    /**
     * applyExplicitArticleOrder sets this to the article's index in the given list.
     */
    var ordinal by xdLongProp()

    var deletedTime by xdNullableLongProp()



    /**
     * The check is delegated to articleSecurityService instead of the generic security used in the
     * base class.
     */
    override fun isAccessible(operation: Operation, user: XdUser): Boolean =
            articleSecurityService.isAccessible(this, operation = operation, user = user)

    override fun markDeleted() {
        // Detach from the parent, then flag this article and its whole subtree as deleted
        parentArticle?.childArticles?.remove(this)
        forItAndAllChildArticles {
            it.deleted = true
        }
    }

    /**
     * Expired when the last update plus the configured retention falls before startTime; for
     * example, updated 1000 and retention 500 give 1500, which is expired for a startTime of 1600.
     */
    override fun isExpired(startTime: Long) =
        updated + XdDeleteIssuesConfig.get().retentionMillis < startTime
}
