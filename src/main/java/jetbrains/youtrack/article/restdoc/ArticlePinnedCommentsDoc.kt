/*
 * Returns the fixed doc text describing the comments pinned in an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticlePinnedCommentsDoc: GapDocStringBuilder.() -> Any = {
    "The list of comments that are pinned in the article."
}
