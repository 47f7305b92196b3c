// Host stand-in: finds the issues and articles whose text is like a given one, as a user may read
// them. Texts are compared as word counts (summary words count twice) by cosine similarity; each
// found entity's score goes into the map, and the query lists them best first. The read transaction's
// cancelling policy is asked between entities.
package jetbrains.charisma.service

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.exclude
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlin.math.sqrt

object SimilarEntitiesCalculator {
    private const val MIN_SCORE = 0.1f

    fun findSimilarIssues(issue: XdIssue, user: XdUser, skipDrafts: Boolean, scores: HashMap<EntityId, Float>): XdQuery<XdIssue> =
        findSimilarIssues(issue.summary.orEmpty(), issue.description.orEmpty(), user, skipDrafts, scores).exclude(issue)

    /** [skipDrafts]: leave out issues not yet reported (with a draft owner). */
    fun findSimilarIssues(summary: String, description: String, user: XdUser, skipDrafts: Boolean, scores: HashMap<EntityId, Float>): XdQuery<XdIssue> =
        similar(XdIssue, summary, description, scores, { it.summary to it.description }) {
            !it.deleted && !(skipDrafts && it.draftOwner != null) && security.hasPermission(user, Permission.READ_ISSUE, it.project)
        }

    fun findSimilarArticles(issue: XdIssue, user: XdUser, scores: HashMap<EntityId, Float>): XdQuery<XdArticle> =
        findSimilarArticles(issue.summary.orEmpty(), issue.description.orEmpty(), user, scores)

    fun findSimilarArticles(summary: String, description: String, user: XdUser, scores: HashMap<EntityId, Float>): XdQuery<XdArticle> =
        similar(XdArticle, summary, description, scores, { it.summary to it.description }) {
            !it.deleted && security.isAccessible(it, Operation.READ, user)
        }

    private fun <T : XdEntity> similar(type: XdEntityType<T>, summary: String, description: String, scores: HashMap<EntityId, Float>,
                                       text: (T) -> Pair<String?, String?>, readable: (T) -> Boolean): XdQuery<T> {
        val wanted = words(summary, description)
        val policy = StaticStoreContainer.store.threadSessionOrThrow.txn.queryCancellingPolicy
        val found = type.all().asSequence().mapNotNull { e ->
            if (policy?.needToCancel() == true) policy.doCancel()
            if (!readable(e)) return@mapNotNull null
            val (s, d) = text(e)
            cosine(wanted, words(s.orEmpty(), d.orEmpty())).takeIf { it >= MIN_SCORE }?.let { e to it }
        }.sortedByDescending { it.second }.toList()
        found.forEach { (e, score) -> scores[e.entityId] = score }
        return XdQueryImpl(type) { found.asSequence().map { it.first } }
    }

    private fun words(summary: String, description: String): Map<String, Int> {
        val counts = HashMap<String, Int>()
        fun add(text: String, weight: Int) = Regex("[\\p{L}\\p{N}]{3,}").findAll(text.lowercase())
            .forEach { counts.merge(it.value, weight, Int::plus) }
        add(summary, 2)
        add(description, 1)
        return counts
    }

    private fun cosine(a: Map<String, Int>, b: Map<String, Int>): Float {
        val dot = a.entries.sumOf { (w, n) -> n.toDouble() * (b[w] ?: 0) }
        if (dot == 0.0) return 0f
        fun norm(m: Map<String, Int>) = sqrt(m.values.sumOf { it.toDouble() * it })
        return (dot / (norm(a) * norm(b))).toFloat()
    }
}
