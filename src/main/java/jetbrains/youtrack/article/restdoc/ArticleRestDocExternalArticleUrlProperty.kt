/*
 * Builds a property reference to ExternalArticle.url. get casts its receiver before reading url
 * and throws ClassCastException for other types.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.ExternalArticle
import kotlin.jvm.internal.PropertyReference1Impl

internal object ArticleRestDocExternalArticleUrlProperty : PropertyReference1Impl(
  ExternalArticle::class.java, "url", "getUrl()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as ExternalArticle).url
}
