// Host stand-in: user jobs as the REST API shows them, the beans that find an entity's user jobs, and
// the field of every entity that lists them.
package jetbrains.charisma.executor

import jetbrains.gap.resource.SecondarySerializer
import jetbrains.youtrack.api.executor.XdUserJob
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.toList

abstract class UserJob : DatabaseEntity() {
    abstract override val xdEntity: XdUserJob

    val name: String? get() = xdEntity.name
    val state: String? get() = xdEntity.state
    val operationPermitted: Boolean get() = isOperationPermitted()

    /** Whether the caller may stop or restart the job. */
    open fun isOperationPermitted(): Boolean = true
}

interface UserJobTypeAware {
    fun getJobsForEntity(entity: XdEntity): XdQuery<XdUserJob>
}

object userJobs {
    /** The user jobs of an entity, from every bean that knows a job type. */
    fun of(entity: XdEntity): List<XdUserJob> = ServiceLocator.getBeans(UserJobTypeAware::class.java).flatMap { it.getJobsForEntity(entity).toList() }
}

@SecondarySerializer
class EntityUserJobs : DatabaseEntity() {
    val userJobs: List<UserJob> get() = jetbrains.charisma.executor.userJobs.of(xdEntity).map { XodusDatabase.wrap(UserJob::class.java, it.entity) }
}
