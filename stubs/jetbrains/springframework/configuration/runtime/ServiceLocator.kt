// Host stand-in: the older name of the host's bean lookup.
package jetbrains.springframework.configuration.runtime

typealias ServiceLocator = jetbrains.youtrack.spring.runtime.ServiceLocator
