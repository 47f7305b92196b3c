/*
 * Exposes an article's updatedBy user as a read-only function, and the result may be null.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.article.gaprest.Article

internal object UpdatedByRef : (Article) -> User?  {
  override fun invoke(article: Article): User? {
    return article.updatedBy
  }

}
