/*
 * Supplies the fixed title text shown for the remove-tag method.
 */
package jetbrains.youtrack.article.restdoc

internal object RemoveTagTitle : () -> String {
    override fun invoke(): String {
        return "Remove a Tag from the Article"
    }
}
