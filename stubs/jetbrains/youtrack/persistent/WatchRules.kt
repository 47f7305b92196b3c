// Host stand-in: a watch rule of a tag: which kinds of change (RuleType bits) the tag's owner is told of.
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp

class XdWatchRule(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdWatchRule>("WatchRule")

    var mask by xdIntProp()
}
