// Host stand-in: change handlers that factories make for each added or updated entity, run at flush before the constraints.
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel

enum class InvocationPolicy { INVOKE, DONT_INVOKE }

interface EntityChangeHandler<T : XdEntity> {
    class InvocationResult(val changed: Boolean, val policy: InvocationPolicy)

    fun doInvoke(): InvocationResult
}

interface ChangeHandlersFactory {
    fun create(entity: XdEntity): Iterable<EntityChangeHandler<*>>
}

class ChangeHandlersListener(private val factories: Collection<ChangeHandlersFactory>) : TransientStoreListener {
    override fun beforeConstraints(changes: List<TransientEntityChange>) =
        changes.filter { it.changeType != EntityChangeType.REMOVE }.forEach { change ->
            val xd = XdModel[change.transientEntity.type]?.wrap(change.transientEntity) ?: return@forEach
            factories.forEach { factory -> factory.create(xd).forEach { it.doInvoke() } }
        }
}
