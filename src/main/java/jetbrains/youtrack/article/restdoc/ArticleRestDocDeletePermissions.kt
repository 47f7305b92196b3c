package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/** Computes the permissions section for deleting an article. */
internal object ArticleRestDocDeletePermissions : (GapDocStringBuilder) -> Any by { "Requires permissions: Delete Article" }
