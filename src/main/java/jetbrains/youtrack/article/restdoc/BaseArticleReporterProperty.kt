/*
 * Holds a mutable reference to BaseArticle's reporter property, typed as a nullable User.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.article.gaprest.BaseArticle
import kotlin.reflect.KMutableProperty1

internal val baseArticleReporterProperty: KMutableProperty1<BaseArticle, User?> = BaseArticle::reporter
