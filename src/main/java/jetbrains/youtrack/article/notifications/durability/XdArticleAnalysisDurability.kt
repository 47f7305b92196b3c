/*
 * Persistent singleton for article real-event merge durability, kept in the transient store
 * container. It gives the base durability class the newest article event id, the already-processed
 * events, the mapping from local ids to external ids, and the analyzed-events cache to use.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.notifications.persistence.lastId
import jetbrains.youtrack.notifications.persistence.toXdId
import kotlin.sequences.Sequence
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.singleton.XdSingletonEntityType
import mu.KLoggable

class XdArticleAnalysisDurability(entity: Entity) : XdEventMergeDurability(entity) {
    companion object : XdSingletonEntityType<XdArticleAnalysisDurability>(
        "ArticleAnalysisDurability", TransientStoreContainer), KLoggable {

        override val logger = logger()

        override fun XdArticleAnalysisDurability.initSingleton() {
            // Runs when the singleton entity is first created and records the newest article event
            // id at that moment.
            epochalEventId = lastEventId
        }
    }

    override val title: String = "AAD"

    /**
     * Returns only the article events whose processed flag is true.
     */
    override fun getProcessedEvents(): Sequence<XdArticleRealEvent> = XdArticleRealEvent.query(XdArticleRealEvent::processed eq true).asSequence()

    override val lastEventId: Long get() = XdArticleRealEvent.lastId

    override fun toXdId(localId: Long): String = XdArticleRealEvent.toXdId(localId)

    /**
     * Read from the service locator on each access rather than stored on the entity.
     */
    override val analyzedEventsCache: AnalyzedEventsCache get() = analyzedArticleEventsCache

}
