/*
 * Builds a property reference to ExternalArticle.id by hand. get casts its receiver, so a receiver
 * of any other type throws ClassCastException.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.ExternalArticle
import kotlin.jvm.internal.PropertyReference1Impl

internal object ArticleRestDocExternalArticleIdProperty : PropertyReference1Impl(
  ExternalArticle::class.java, "id", "getId()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as ExternalArticle).id
}
