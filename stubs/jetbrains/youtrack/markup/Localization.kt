// Host stand-in: words of the markup exports in the server's language.
package jetbrains.youtrack.markup

object Localization {
    fun comments() = "Comments"
}
