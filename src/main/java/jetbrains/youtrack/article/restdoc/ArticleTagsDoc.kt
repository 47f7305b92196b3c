/*
 * Returns the fixed doc text for the list of tags on an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleTagsDoc: GapDocStringBuilder.() -> Any = {
    "The list of tags that are added to the article."
}
