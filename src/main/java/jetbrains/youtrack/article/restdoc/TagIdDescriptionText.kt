/*
 * Wraps the given id description as a supplier that returns it unchanged.
 */
package jetbrains.youtrack.article.restdoc

internal class TagIdDescriptionText(private val tagIdDescription: String) : () -> String {
    override fun invoke(): String = tagIdDescription
}
