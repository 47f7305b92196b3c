/*
 * Supplies the fixed doc text describing an article's ID field.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleIdDoc: GapDocStringBuilder.() -> Any = {
    "The ID of the article."
}
