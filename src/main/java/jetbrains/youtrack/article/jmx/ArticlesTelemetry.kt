/*
 * Provides two JMX operations on articles: one lists soft-deleted articles a page at a time, and
 * the other restores a single article by its entity id. Each operation runs its work through
 * transactionalInScope and returns a plain text result to the caller. A restore runs as the root
 * user through a temporary server principal, which is always cleared afterwards.
 */
package jetbrains.youtrack.article.jmx

import jetbrains.charisma.service.userService
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.gaprest.db.session
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@ManagedResource
@Component("Articles")
class ArticlesTelemetry : ContainerAware {
    override val container: BeanContainer = WebLocalScope.getContainer()

    @ManagedOperation
    fun listDeletedArticles(skip: Int = 0): String {
        return transactionalInScope {
            // Returns at most 50 lines, each in the form shortName-localId summary; skip sets the
            // start of the page, so skip=50 returns the second page of 50.
            XdArticle.all().filter { it.deleted eq true }.drop(skip).take(50).toList().joinToString("\n") {
                "${it.project.shortName}-${it.entityId.localId} ${it.summary}"
            }
        }
    }

    @ManagedOperation
    fun restoreArticle(id: String): String {
        return transactionalInScope {
            val root = userService.root
            val manager = principalManager
            // run the restore as the root user
            try {
                manager.setTemporaryServerPrincipal(root)
                // A malformed id, a missing entity or a failed conversion would throw here.
                // runCatching turns any such failure into null, so the caller gets the not-found
                // message instead of an error.
                val article = runCatching {
                    transientEntityStore.session.getEntity(PersistentEntityId.toEntityId(id)).toXd<XdArticle>()
                }.getOrNull()
                article?.let {
                    it.unmarkDeleted()
                    flush()
                    "Article $id restored"
                } ?: "Can't find article $id"
            } finally {
                // Runs even when the lookup or the restore throws, so the root principal does not
                // outlast this call.
                manager.unsetTemporaryServerPrincipal()
            }
        }
    }
}
