/*
 * Supplies the one-sentence description for removing a tag from an article; its builder argument
 * goes unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object RemoveTagDoc : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return "Remove a specific tag from the article."
    }
}
