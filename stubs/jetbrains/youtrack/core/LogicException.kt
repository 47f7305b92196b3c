// Host stand-in: an error the user caused, answered with 400 and its message.
package jetbrains.youtrack.core

open class LogicException(message: String?) : javax.ws.rs.BadRequestException(message)
