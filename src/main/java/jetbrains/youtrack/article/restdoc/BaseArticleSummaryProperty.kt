/*
 * Holds a mutable reference to BaseArticle's nullable String summary property.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.BaseArticle
import kotlin.reflect.KMutableProperty1

internal val baseArticleSummaryProperty: KMutableProperty1<BaseArticle, String?> = BaseArticle::summary
