// Host stand-in: refactorings (one-off migrations of the store) and how the host runs the pending ones
// at start, recording each applied one in the store.
package jetbrains.youtrack.refactoring

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.charisma.service.userService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.transactional
import kotlinx.dnq.XdDelegates
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.xdRequiredStringProp
import mu.KotlinLogging
import kotlin.reflect.KProperty1

private val logger = KotlinLogging.logger {}

/** A refactoring recorded as applied, by name. */
class XdAppliedRefactoring(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAppliedRefactoring>("AppliedRefactoring") {
        fun isApplied(name: String) = query(XdAppliedRefactoring::name eq name).isNotEmpty
    }

    var name by xdRequiredStringProp()
}

/** What the host runs: a refactoring that says whether it is pending and runs to its end. */
interface Refactoring {
    val name: String get() = javaClass.name
    fun shouldApply(): Boolean = transactional { !XdAppliedRefactoring.isApplied(name) }
    fun run()
    fun markApplied() {
        transactional { if (!XdAppliedRefactoring.isApplied(name)) XdAppliedRefactoring.new { name = this@Refactoring.name } }
    }
}

/** A refactoring that runs in one transaction; [apply] calls [markApplied] when it is done. */
abstract class XdRefactoring : Refactoring {
    abstract fun apply()
    override fun run() = transactional { apply() }
}

/**
 * A refactoring the host runs as a job, batch after batch from a cursor, until [shouldStop]. The
 * example host runs it to its end at start, without the delays its keys name.
 */
abstract class UserJobRecursiveRefactoring : Refactoring {
    abstract val keyNameInitialDelay: String
    abstract val keyNameRecursiveDelay: String
    abstract val keyNameBatchSize: String
    open val defaultBatchSize: Long get() = 100

    abstract fun initCursor(): Long
    abstract fun doAction(cursor: Long, batchSize: Long): Long
    open fun shouldStop(newCursor: Long, oldCursor: Long): Boolean = newCursor == oldCursor

    override fun run() {
        val batchSize = ConfigurationParameter.getParameter(keyNameBatchSize)?.toLongOrNull() ?: defaultBatchSize
        var cursor = initCursor()
        while (true) {
            val next = doAction(cursor, batchSize)
            if (shouldStop(next, cursor)) break
            cursor = next
        }
        markApplied()
    }
}

/**
 * Fills the backward links of stored mentions: every article or issue that a provider mentions gets
 * the provider in its backward link. The mentioned targets are read through the mention providers
 * whose source is the provider's type.
 */
abstract class RefactoringBidirectionalMentions<T : XdEntity> : XdRefactoring() {
    abstract val backwardArticleProperty: KProperty1<*, XdMutableQuery<T>>
    abstract val backwardIssueProperty: KProperty1<XdIssue, XdMutableQuery<T>>
    abstract val mentionProviders: XdQuery<T>

    @Suppress("UNCHECKED_CAST")
    override fun apply() {
        val sources = mentionProviders.toList()
        sources.forEach { source ->
            mentionsProviderContainer.providers.filter { it.sourceType.entityClass.isInstance(source) }.forEach { provider ->
                val backward = when {
                    provider.targetType.entityClass == XdIssue::class.java -> backwardIssueProperty
                    XdDelegates.receiverClass(backwardArticleProperty).isAssignableFrom(provider.targetType.entityClass) -> backwardArticleProperty
                    else -> return@forEach
                } as KProperty1<XdEntity, XdMutableQuery<T>>
                (provider.mentionedProperty as KProperty1<XdEntity, XdQuery<XdEntity>>).get(source).toList().forEach { target ->
                    val links = backward.get(target)
                    if (source !in links) links.add(source)
                }
            }
        }
        logger.info { "$name: backward links checked for ${sources.size} mention sources" }
        markApplied()
    }
}

/** The refactorings of one part of the server, in the order they run. */
open class RefactoringList {
    var refactorings: List<Refactoring> = emptyList()
}

/** Runs the block on each entity of the query (as it was at the call), a batch at a time, flushing after each batch. */
fun <T : XdEntity> XdQuery<T>.processInBatches(messageFormat: String = "%d processed", batchSize: Int = 100, block: (T) -> Unit) {
    var done = 0
    toList().chunked(batchSize).forEach { batch ->
        batch.forEach(block)
        StaticStoreContainer.store.threadSessionOrThrow.flush()
        done += batch.size
        logger.debug { String.format(messageFormat, done) }
    }
}

/**
 * At start: runs every pending refactoring of the lists once, in list order, as the root user.
 * Returns the names of those that ran.
 */
fun runPendingRefactorings(lists: Collection<RefactoringList>): List<String> {
    val ran = mutableListOf<String>()
    lists.flatMap { it.refactorings }.forEach { refactoring ->
        if (!refactoring.shouldApply()) return@forEach
        logger.info { "Applying refactoring ${refactoring.name}" }
        principalManager.setTemporaryServerPrincipal(userService.root)
        try {
            refactoring.run()
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }
        ran += refactoring.name
    }
    return ran
}
