// Host stand-in: the kind of a change as the change handlers see it, and what one flush shares.
package jetbrains.charisma.event

enum class InMemoryEventType { ADD, REMOVE, RESTORE, MODIFY_PROPERTY, MODIFY_LINK }

/** One flush: every event it writes carries this timestamp. */
class InMemoryTransactionEventsData(val timestamp: Long)
