/*
 * Supplies the fixed title text shown for the add-tag method.
 */
package jetbrains.youtrack.article.restdoc

internal object AddTagTitle: () -> String {
    override fun invoke(): String {
        return "Add a Tag to the Issue"
    }
}
