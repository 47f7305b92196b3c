/*
 * Declares the article doc container, built from the articleRestDocBody value.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class ArticleRestDoc : GapDocContainer(articleRestDocBody)
