/*
 * Returns the doc text that presents summary as the article's title.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleSummaryDoc: GapDocStringBuilder.() -> Any = {
    "The article title."
}
