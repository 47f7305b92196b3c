/*
 * Returns a fixed permission sentence and ignores the builder it is given, writing nothing to it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateArticlePermissionsDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Requires permissions: Create Article"
    }

}
