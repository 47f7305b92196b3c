// Host stand-in: reactions on entities. The order listener keeps an entity's `reactionOrder` (the
// reaction names, comma-joined, in the order they first appeared) in step with its reactions link; the
// merge handler finds the entities that hold a reaction.
package jetbrains.youtrack.persistent.reaction

import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.XdReaction
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KProperty1

abstract class BaseReactionOrderListener<T : XdEntity> : XdEntityListener<T> {
    abstract val reactionsProperty: KProperty1<T, XdMutableQuery<XdReaction>>

    init {
        @Suppress("UNCHECKED_CAST")
        val type = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>).kotlin.entityType
        TransientStoreContainer.store.addListener(type, this)
    }

    override fun addedSyncBeforeConstraints(added: T) = updateOrder(added)
    override fun updatedSyncBeforeConstraints(old: T, current: T) = updateOrder(current)

    private fun updateOrder(entity: T) {
        val present = reactionsProperty.get(entity).asSequence().mapNotNull { it.reaction }.toSet()
        val before = (entity.entity.getProperty("reactionOrder") as String?)?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
        val order = (before.filter { it in present } + present.filter { it !in before }).joinToString(",")
        if (order != before.joinToString(",")) {
            if (order.isEmpty()) entity.entity.deleteProperty("reactionOrder") else entity.entity.setProperty("reactionOrder", order)
        }
    }
}

abstract class ReactionsMergeHandler<T : XdEntity>(val entityType: XdEntityType<T>) {
    abstract fun findReactionQuery(reaction: XdReaction): NodeBase

    /** The entities of the type that hold the reaction. */
    fun findHolders(reaction: XdReaction): XdQuery<T> = entityType.query(findReactionQuery(reaction))
}
