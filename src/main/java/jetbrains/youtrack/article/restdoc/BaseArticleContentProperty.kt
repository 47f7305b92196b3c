/*
 * Holds a mutable reference to BaseArticle's nullable String content property.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.BaseArticle
import kotlin.reflect.KMutableProperty1

internal val baseArticleContentProperty: KMutableProperty1<BaseArticle, String?> = BaseArticle::content
