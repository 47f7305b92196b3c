// Host stand-in: where the server is reached from outside (its address, before /api).
package jetbrains.charisma.service

open class YoutrackLocationService(val absolutePath: String)
