/*
 * Holds a mutable reference to BaseArticle's visibility property, whose values are nullable
 * Visibility objects.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.youtrack.article.gaprest.BaseArticle
import kotlin.reflect.KMutableProperty1

internal val baseArticleVisibilityProperty: KMutableProperty1<BaseArticle, Visibility?> = BaseArticle::visibility
