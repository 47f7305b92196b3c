/*
 * Returns the doc text for the request that reads an article's tags.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleTagsGetDoc: GapDocStringBuilder.() -> Any = {
    "Get all tags added to the article that are visible to the current user."
}
