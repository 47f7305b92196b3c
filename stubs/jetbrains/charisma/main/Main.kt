// Host stand-in: helpers of the host's REST entities (the wrapped stored entity, finding by id).
package jetbrains.charisma.main

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.ScalarDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.EntityDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.findOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlin.reflect.KClass

fun <T : XdEntity> entityDelegate() = EntityDelegate<T>()
fun <T : XdEntity> entityDelegate(owner: DatabaseEntity) = EntityDelegate<T>()

/** The store the REST resources work on. */
val gapStoreProvider get() = StaticStoreContainer

fun <R : Entity> long_nullable() = ScalarDelegate<R, Long?>(null)

fun <T : Entity> T.findSecuredOrNull(): T? = findOrNull()?.takeIf { it.canAccess() }

fun <T : Entity> findById(cls: KClass<T>, id: String): T? =
    XodusDatabase.findStored(cls.java, mapOf("id" to id))?.let { XodusDatabase.wrap(cls.java, it) }

fun <T> Iterator<T>.nextOrNull(): T? = if (hasNext()) next() else null
