/*
 * Builds a property reference to ExternalArticle.key with its JVM getter signature. get reads key
 * after a cast, so the receiver must be an ExternalArticle.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.ExternalArticle
import kotlin.jvm.internal.PropertyReference1Impl

internal object ArticleRestDocExternalArticleKeyProperty : PropertyReference1Impl(
  ExternalArticle::class.java, "key", "getKey()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as ExternalArticle).key
}
