/*
 * Delegate-backed REST model for an article tree with an optional query, optional top count and
 * per-project trees.
 */
package jetbrains.youtrack.article.gaprest.tree

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate

open class ArticlesTree : DelegateProvider<ArticlesTree>() {
  /**
   * The id is the fixed string "tree".
   */
  override val id: String
    get() = "tree"
  var query: String? by nullableDelegate()
  var top: Int? by nullableDelegate()
  var projectTrees: List<ProjectArticlesTree> by delegate()
  override fun isAccessible(): Boolean = true
}
