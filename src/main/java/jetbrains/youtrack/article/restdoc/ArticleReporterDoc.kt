/*
 * Returns the fixed doc text for the reporter field of an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleReporterDoc: GapDocStringBuilder.() -> Any = {
    "The user who created the article."
}
