/*
 * Finds entities similar to some input off the request thread and answers a suspended JAX-RS
 * response with them as JSON, or with 204 No Content when the search times out or fails.
 * Implementers supply one issue query and one article query, and both fill a shared map from
 * entity id to score. writeSimilarEntities takes up to ten of each, orders them by score, and
 * sends them from a second job in a new read-only transaction under the caller's principal. The
 * response's timeout handler sets a shared flag that the query cancelling policy polls to abort
 * the running query.
 */
package jetbrains.youtrack.article.gaprest.similar

import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.ws.rs.container.AsyncResponse
import javax.ws.rs.core.Response
import jetbrains.charisma.executor.asyncUIJobProcessor
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.asIssue
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.QueryCancellingPolicy
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.transactionalReadonly
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.mapLazy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import mu.KLogging

interface SimilarEntitiesProvider {

    fun writeSimilarEntities(response: AsyncResponse) {
        // Read on the calling thread so the response job can later act as this user.
        val user = loggedInUser
        DnqUtils.getCurrentTransientSession()!!.apply {
            flush()
            abort()
        }
        response.setTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        // Atomic because the timeout handler and the query run on different threads.
        val timeout = AtomicBoolean(false)
        response.setTimeoutHandler { timeout.set(true) }
        // Cancels the running query once the response has timed out
        val cancellingPolicy = object : QueryCancellingPolicy {
            override fun needToCancel() = timeout.get()
            override fun doCancel() {
                // Caught below as a timeout, so the client gets 204 instead of an error.
                throw SimilarIssuesTimeoutException()
            }
        }

        asyncUIJobProcessor.executeWithGapContext {
            val similar = try {
                transactionalReadonly {
                    it.setQueryCancellingPolicy(cancellingPolicy)

                    // Filled by getIssues and getArticles. Every entity kept must have an entry,
                    // or the !! below throws, the generic catch takes it, and the client gets 204.
                    val entityIdScoreMap = HashMap<EntityId, Float>()

                    val articlesIterable = getArticles(entityIdScoreMap)
                            .asIterable()
                            .filter { !it.isRemoved }
                            .mapLazy { XodusDatabase.wrap(Article::class.java, it.entity) }

                    val issuesIterable = getIssues(entityIdScoreMap)
                            .asIterable()
                            .filter { !it.isRemoved && !it.deleted }
                            .mapLazy { it.asIssue }

                    (issuesIterable.take(10) + articlesIterable.take(10))
                            .map { EntityScore(it, entityIdScoreMap.get(it.xdEntity.entityId)!!) }
                            .sorted()
                            .map { it.entity }
                }
            } catch (t: SimilarIssuesTimeoutException) {
                logger.info("Timeout calculating similar issues")
                null
            } catch (t: Throwable) {
                logger.warn("Failed to calculate similar issues", t)
                null
            }
            // The result is sent from a separate job in a new transaction, so removed or deleted
            // entities are filtered out again before sending.
            similarIssuesResponseJobProcessor.executeWithGapContext {
                transactionalReadonly {
                    try {
                        if (similar != null) {
                            // Writing the response runs as the captured user. The finally block
                            // unsets the principal even if resume throws.
                            principalManager.setTemporaryServerPrincipal(user)
                            try {
                                response.resume(Response.ok(similar.filter { !(it.xdEntity.isRemoved) && (it !is Issue || !(it.xdEntity.deleted)) }).type("application/json").build())
                            } finally {
                                principalManager.unsetTemporaryServerPrincipal()
                            }
                        } else {
                            response.resume(Response.status(Response.Status.NO_CONTENT).build())
                        }
                    } catch (t: Throwable) {
                        // Passes the exception to the JAX-RS runtime to end the request.
                        response.resume(t)
                        logger.warn("Failed to send similar issues", t)
                    }
                }
            }
        }
    }

    /**
     * Must record a score in the map for each entity the query yields.
     */
    fun getIssues(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdIssue>

    fun getArticles(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdArticle>

    companion object : KLogging() {
        // Read from a system property and defaults to 10 seconds.
        private val TIMEOUT_SECONDS = java.lang.Long.getLong("jetbrains.charisma.persistent.issue.similarIssuesTimeoutSeconds", 10L)
    }
}
