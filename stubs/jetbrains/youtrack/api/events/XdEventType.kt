// Host stand-in: the kinds of a stored event, and the marker a caller may hand to the change handlers.
package jetbrains.youtrack.api.events

enum class XdEventType { ADD, REMOVE, RESTORE, MODIFY_PROPERTY, MODIFY_LINK }

/** Marks the changes of one flush; imported changes go to the handler's imported-event factory. */
class EventMarker(val imported: Boolean)
