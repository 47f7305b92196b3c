// Host stand-in: usage statistics; the host collects the figures of every StateProvider bean.
package jetbrains.charisma.statistics

import jetbrains.youtrack.spring.runtime.ServiceLocator

interface StateProvider {
    val featureName: String
    val intParams: Map<String, Int>
}

object statisticsService {
    /** Feature name -> its figures. */
    fun collect(): Map<String, Map<String, Int>> =
        ServiceLocator.getBeans(StateProvider::class.java).associate { it.featureName to it.intParams }
}
