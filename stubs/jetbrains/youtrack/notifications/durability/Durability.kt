// Host stand-in: the durable analysis of stored events (pending events, merges, processed flags), processor, lifecycle.
package jetbrains.youtrack.notifications.durability

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.job.AbstractJob
import jetbrains.youtrack.core.job.AbstractJobThreadPool
import jetbrains.youtrack.core.job.run
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.event.persistent.StoredEvent
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.TailEventMultiplier
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.notifications.analyzer.AnalyzerJobFactory
import jetbrains.youtrack.notifications.analyzer.notificationAnalyzerLogger
import jetbrains.youtrack.notifications.persist.notificationPersistService
import jetbrains.youtrack.notifications.persistence.XdDurability
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.findById
import java.util.concurrent.ConcurrentHashMap

/** The events analysed by this process whose processed flag is not yet stored. */
class AnalyzedEventsCache {
    private val ids = ConcurrentHashMap.newKeySet<String>()
    fun contains(xdId: String) = xdId in ids
    fun addAll(xdIds: Collection<String>) = ids.addAll(xdIds)
    fun removeAll(xdIds: Collection<String>) = ids.removeAll(xdIds.toSet())
}

abstract class DurabilityJob : AbstractJob()

/**
 * Takes the events not yet processed (after the durability's epoch), groups them into merges (one container, one author,
 * in a row), hands each merge to the analyzer factory of its container type, stores the notifications it makes and marks
 * the events processed, in one transaction per merge: work left at a stop is done after the next start.
 */
abstract class AnalysisDurabilityJob<E : XdAbstractEvent> : DurabilityJob() {
    abstract val xdEventType: XdEntityType<E>
    abstract val mergeDurability: XdEventMergeDurability

    override fun execute() {
        val (merges, cache, title) = transactional { Triple(pendingMerges(), mergeDurability.analyzedEventsCache, mergeDurability.title) }
        for (ids in merges) {
            cache.addAll(ids)
            try {
                transactional { analyze(ids) }
            } catch (e: Throwable) {
                notificationAnalyzerLogger.error(e) { "$title: the analysis of events $ids failed; they are left for the next run" }
            } finally {
                cache.removeAll(ids)
            }
        }
    }

    /** The stored ids of each merge's events, oldest first. */
    private fun pendingMerges(): List<List<String>> {
        val durability = mergeDurability
        val pending = xdEventType.all().iterate()
            .filter { !it.processed && it.entity.id.localId > durability.epochalEventId && !durability.analyzedEventsCache.contains(it.xdId) }
            .sortedBy { it.entity.id.localId }.toList()
        val merges = mutableListOf<MutableList<E>>()
        for (events in pending.groupBy { it.getContainer() }.values) {
            var merge = mutableListOf<E>()
            for (e in events) {
                if (merge.isNotEmpty() && merge.last().author != e.author) merge = mutableListOf()
                if (merge.isEmpty()) merges += merge
                merge += e
            }
        }
        return merges.sortedBy { it.first().entity.id.localId }.map { merge -> merge.map { it.xdId } }
    }

    private fun analyze(ids: List<String>) {
        val xdEvents = ids.map { xdEventType.findById(it) }
        val merge = EventMergeImpl(xdEvents.flatMap(::toEvents))
        val factory = ServiceLocator.getBeans(AnalyzerJobFactory::class.java).firstOrNull { it.containerEntityType == merge.container.type }
        factory?.createAnalyzerJob(merge)?.analyze().orEmpty().forEach { notificationPersistService.persist(it) }
        xdEvents.forEach { it.processed = true }
    }

    /** The in-memory events of a stored one; an addition also gives the values the entity was created with. */
    private fun toEvents(xdEvent: XdAbstractEvent): List<Event> {
        val target = xdEvent.target
        val tail = if (xdEvent.type == XdEventType.ADD && xdEvent.memberName == null)
            ServiceLocator.getBeans(TailEventMultiplier::class.java).firstOrNull { it.targetEntityType == target.type } else null
        tail ?: return listOf(StoredEvent(xdEvent))
        val created = (target.propertyNames + target.blobNames).associateWith { name ->
            reconstructInMemoryPropertyReversedEvents(xdEvent.getContainer(), xdEvent, name).lastOrNull()?.newPropertyValue
        }
        return tail.toReversedMultipliedEvents(xdEvent, EntityPropertiesHistorySnapshot(created), null, target).toList().asReversed()
    }
}

abstract class DurabilityJobProcessor(val threadPool: AbstractJobThreadPool) {
    abstract fun createDurabilityJob(): DurabilityJob
    /** Whether a job queued before is one of this processor's (the host's queue is not modelled here). */
    abstract fun isApplicable(oldJob: AbstractJob): Boolean

    fun process(timeoutMillis: Long) = threadPool.run(createDurabilityJob(), timeoutMillis)
}

/** Starts and runs one durable analysis, as configured: disabled, reset, start delay and run timeout. */
abstract class DurabilityLifecycle {
    abstract val durability: XdDurability
    abstract fun getDisableKey(): String
    abstract fun getTimeoutKey(): String
    abstract fun getDefaultTimeout(): Long
    abstract fun getStartDelayKey(): String
    abstract fun getDefaultStartDelay(): Long
    abstract val durabilityJobProcessor: DurabilityJobProcessor
    abstract fun applyReset()

    val isDisabled: Boolean get() = ConfigurationParameter.getParameter(getDisableKey()) == "true"
    val startDelay: Long get() = ConfigurationParameter.getParameter(getStartDelayKey())?.toLongOrNull() ?: getDefaultStartDelay()
    val timeout: Long get() = ConfigurationParameter.getParameter(getTimeoutKey())?.toLongOrNull() ?: getDefaultTimeout()

    /** One run of the analysis, unless it is disabled. */
    fun run() {
        if (!isDisabled) durabilityJobProcessor.process(timeout)
    }
}
