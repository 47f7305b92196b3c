package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

/**
 * Getter and setter for attachments; elements are untyped and a null value fails the cast.
 */
internal object AttachmentsRef {
  fun get(article: Article): Collection<*>? {
    return article.attachments
  }

  fun set(article: Article, value: Collection<*>?) {
    // Collection is covariant, so this cast fits the property's element type
    @Suppress("UNCHECKED_CAST")
    article.attachments = value as Collection<Nothing>
  }
}
