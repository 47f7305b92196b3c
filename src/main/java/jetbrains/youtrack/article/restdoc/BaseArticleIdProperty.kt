/*
 * Holds a read-only reference to BaseArticle's nullable String id property.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.BaseArticle
import kotlin.reflect.KProperty1

internal val baseArticleIdProperty: KProperty1<BaseArticle, String?> = BaseArticle::id
