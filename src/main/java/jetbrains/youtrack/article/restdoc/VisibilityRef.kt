/*
 * Gets and sets an article's visibility directly, accepting null on write and possibly returning
 * null on read.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.youtrack.article.gaprest.Article

internal object VisibilityRef {
  fun get(article: Article): Visibility? {
    return article.visibility
  }

  fun set(article: Article, value: Visibility?) {
    article.visibility = value
  }
}
