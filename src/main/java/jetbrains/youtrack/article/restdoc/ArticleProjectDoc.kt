/*
 * Returns the fixed doc text for the project an article belongs to.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal val ArticleProjectDoc: GapDocStringBuilder.() -> Any = {
    "The project where the article belongs."
}
