/*
 * Abstract persistent entity registered as "Subscription" in the transient store container, whose
 * xdLink1 owner requires exactly one linked user.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1

abstract class XdSubscription(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdSubscription>("Subscription", TransientStoreContainer)

    var owner: XdUser by xdLink1(XdUser)
}
