// Host stand-in: keeps an entity's reactionOrder (its reactions' names, comma-separated, first added first) in step with its reactions.
package jetbrains.youtrack.persistent.reaction

import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.XdReaction
import kotlinx.dnq.XdDelegates
import kotlinx.dnq.XdEntity
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

abstract class BaseReactionOrderListener<T : XdEntity> : XdEntityListener<T> {
    abstract val reactionsProperty: KProperty1<T, XdMutableQuery<XdReaction>>

    init {
        @Suppress("UNCHECKED_CAST", "LeakingThis")
        TransientStoreContainer.store.addListener((XdDelegates.receiverClass(reactionsProperty).kotlin as kotlin.reflect.KClass<T>).entityType, this)
    }

    override fun addedSyncBeforeConstraints(added: T) = order(added)

    override fun updatedSyncBeforeConstraints(old: T, current: T) = order(current)

    private fun order(target: T) {
        val names = reactionsProperty.get(target).asSequence().mapNotNull { it.reaction }.toSet()
        val kept = (target.entity.getProperty("reactionOrder") as String?).orEmpty().split(',').filter { it in names }
        val order = (kept + names.filter { it !in kept }).joinToString(",")
        if (order.isEmpty()) target.entity.deleteProperty("reactionOrder") else target.entity.setProperty("reactionOrder", order)
    }
}
