/*
 * Supplies the one-sentence intro paragraph for tagging an article and ignores its builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AddTagDocIntro : (GapDocStringBuilder) -> String {
    override fun invoke(p: GapDocStringBuilder): String = "Tag the article with an existing tag."
}
