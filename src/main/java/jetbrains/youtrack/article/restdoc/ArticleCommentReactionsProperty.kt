package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the ArticleComment.reactions property
object ArticleCommentReactionsProperty : MutablePropertyReference1Impl(ArticleComment::class.java, "reactions", "getReactions()Ljava/util/Collection;", 0) {
  /**
   * The receiver must be a non-null ArticleComment, or the cast throws.
   */
  override fun get(receiver: Any?): Any? {
    return (receiver as ArticleComment).reactions
  }

  /**
   * At runtime only the Collection type is checked, not the element type. A null value fails the
   * cast.
   */
  @Suppress("UNCHECKED_CAST")
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ArticleComment).reactions = value as Collection<Nothing>
  }
}
