// Host stand-in: a REST entity with no stored entity behind it.
package jetbrains.youtrack.gaprest.util

import jetbrains.gap.resource.Entity

abstract class SingletonEntity : Entity() {
    override val id: String get() = javaClass.simpleName
}
