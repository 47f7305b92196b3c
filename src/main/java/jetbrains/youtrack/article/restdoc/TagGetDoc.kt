/*
 * Supplies the one-sentence description for reading a single tag of an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TagGetDoc : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return "Read a specific tag added to the article."
    }
}
