/*
 * REST-facing view of a project-change-mentions user job. It wraps the persistent job entity,
 * points to the article it concerns, and carries a required oldId string.
 */
package jetbrains.youtrack.article.gaprest.job

import jetbrains.charisma.executor.UserJob
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string_required
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.job.XdArticleProjectChangeMentionsUserJob
import jetbrains.youtrack.gaprest.db.helpers.directed

open class ArticleProjectChangeMentionsUserJob : UserJob() {

  override val xdEntity: XdArticleProjectChangeMentionsUserJob by entityDelegate()

  var article: Article? by directed(Article::class.java)

  var oldId: String by string_required()

  /**
   * Returns false whatever the user or job state, so this operation is never permitted on such
   * jobs.
   */
  override fun isOperationPermitted(): Boolean {
    return false;
  }
}
