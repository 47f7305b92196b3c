/*
 * Returns the doc text that introduces the tags sub-resource of a single article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleTagsSubresourceDoc: GapDocStringBuilder.() -> Any = {
    "This sub-resource lets you work with the tags that are added to the specific article."
}
