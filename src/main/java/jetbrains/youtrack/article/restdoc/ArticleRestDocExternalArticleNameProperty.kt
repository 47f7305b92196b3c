/*
 * Builds a property reference to ExternalArticle.name from the owner class, the property name and
 * the getter signature. get returns name from the cast receiver.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.ExternalArticle
import kotlin.jvm.internal.PropertyReference1Impl

internal object ArticleRestDocExternalArticleNameProperty : PropertyReference1Impl(
  ExternalArticle::class.java, "name", "getName()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? = (receiver as ExternalArticle).name
}
