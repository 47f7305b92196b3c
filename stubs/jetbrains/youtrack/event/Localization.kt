// Host stand-in: texts of the event pages.
package jetbrains.youtrack.event

object Localization {
    fun issueCreatedAt(date: String) = "Created $date"
}
