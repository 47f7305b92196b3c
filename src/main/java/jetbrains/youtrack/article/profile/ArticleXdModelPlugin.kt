/*
 * Gives the entity model seven extension properties of XdUserProfile, listed by getTypeExtensions,
 * so they are registered as part of that entity type.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component("articleXdModelPlugin")
class ArticleXdModelPlugin : XdModelPlugin {
    override fun getTypeExtensions(): List<KProperty1<out XdEntity, *>> {
        // Entries are property references, not values, and a new list is built on each call.
        return listOf(
            XdUserProfile::usePreferredDateFormat,
            XdUserProfile::showWikiSection,
            XdUserProfile::showTimeInPreferredFormat,
            XdUserProfile::showInlineComments,
            XdUserProfile::showArticleHistory,
            XdUserProfile::disableShowArticleComments,
            XdUserProfile::lastVisitedArticle
        )
    }
}
