/*
 * Returns the doc text for the request that reads an article's parent.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ParentArticleGetDoc: GapDocStringBuilder.() -> Any = {
    "Get the article that is the parent for the current one."
}
