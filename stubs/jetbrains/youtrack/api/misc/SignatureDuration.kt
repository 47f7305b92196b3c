// Host stand-in: how long a signed link stays valid.
package jetbrains.youtrack.api.misc

enum class SignatureDuration(val millis: Long) {
    DRAFT(24 * 60 * 60 * 1000L),
    NOTIFICATIONS(14L * 24 * 3600 * 1000)
}
