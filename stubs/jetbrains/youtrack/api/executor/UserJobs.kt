// Host stand-in: user jobs, stored as entities; a created job runs on a background thread once the
// transaction that created it is flushed, in a transaction of its own, and then keeps its end state.
package jetbrains.youtrack.api.executor

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.toXd
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdStringProp
import mu.KotlinLogging
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executors

private val logger = KotlinLogging.logger {}

abstract class XdUserJob(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserJob>("UserJob") {
        fun doInit(job: XdUserJob) {
            job.created = System.currentTimeMillis()
        }
    }

    var name by xdStringProp()
    var created by xdLongProp()
    /** queued, done or failed */
    var state by xdStringProp()

    abstract fun getJob(): PersistentUserActionJob<*>?
    abstract fun generateName(): String

    /** Names the job and queues it to run after the current transaction is flushed. */
    fun onCreate() {
        name = generateName()
        state = "queued"
        userJobExecutor.runAfterFlush(this)
    }
}

abstract class PersistentUserActionJob<T : XdUserJob>(val job: T) {
    abstract fun run()
}

object userJobExecutor {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "user-jobs").apply { isDaemon = true } }
    private val pending = Collections.synchronizedMap(WeakHashMap<TransientStoreSession, MutableList<EntityId>>())

    /** The host lets the store hand over the jobs created in a transaction once it is flushed. */
    fun install(store: TransientEntityStore) {
        store.listeners.add(object : TransientStoreListener {
            override fun afterFlush(changes: List<TransientEntityChange>) {
                pending.remove(store.threadSession_)?.forEach { id -> executor.submit { run(store, id) } }
            }
        })
    }

    fun runAfterFlush(job: XdUserJob) {
        pending.getOrPut(StaticStoreContainer.store.threadSessionOrThrow) { mutableListOf() }.add(job.entityId)
    }

    private fun run(store: TransientEntityStore, id: EntityId) {
        try {
            store.transactional { session ->
                val job = session.getEntity(id).toXd<XdUserJob>()
                logger.info { "Running user job ${job.name}" }
                job.getJob()?.run()
                job.state = "done"
            }
        } catch (e: Throwable) {
            logger.error(e) { "User job $id failed" }
            runCatching { store.transactional { session -> session.getEntity(id).toXd<XdUserJob>().state = "failed" } }
        }
    }
}
