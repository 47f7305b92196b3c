/*
 * Returns the doc text introducing the resource that exposes an article's parent.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ParentArticleResourceDoc: GapDocStringBuilder.() -> Any = {
    "This resource lets you get the parent article of the current one."
}
