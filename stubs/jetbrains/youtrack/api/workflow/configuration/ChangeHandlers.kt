// Host stand-in: workflow change handlers. At flush, before the constraints are checked, each added or
// changed entity is handed to every ChangeHandlersFactory bean and each handler it creates is invoked.
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.youtrack.api.application.RunFlag
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import org.springframework.context.ApplicationContext

enum class InvocationPolicy { INVOKE, DONT_INVOKE }

interface EntityChangeHandler<in T : XdEntity> {
    /** Whether the handler changed anything, and whether to invoke it again in this flush. */
    class InvocationResult(val changed: Boolean, val policy: InvocationPolicy)

    fun doInvoke(): InvocationResult
}

interface ChangeHandlersFactory {
    fun create(entity: XdEntity): Iterable<EntityChangeHandler<*>>
}

/** While set on the thread, no change handler runs. */
val workflowIssueListenerDisabled = RunFlag("workflowIssueListenerDisabled")

/** Invokes the handlers of the context's factories for each entity added or changed in a flush. */
fun installChangeHandlers(store: TransientEntityStore, context: ApplicationContext) {
    val factories = context.getBeansOfType(ChangeHandlersFactory::class.java).values.toList()
    store.listeners.add(object : TransientStoreListener {
        override fun beforeConstraints(changes: List<TransientEntityChange>) {
            if (workflowIssueListenerDisabled.isSet) return
            changes.filter { it.changeType != EntityChangeType.REMOVE && !it.transientEntity.isRemoved }.forEach { change ->
                val entity = XdModel[change.transientEntity.type]?.wrap(change.transientEntity) ?: return@forEach
                factories.flatMap { it.create(entity) }.forEach { it.doInvoke() }
            }
        }
    })
}
