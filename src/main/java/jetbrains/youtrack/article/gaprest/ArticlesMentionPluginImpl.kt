/*
 * Spring component that turns the articles mentioned through a mentions provider into Article
 * wrappers, one per mentioned entity, in the provider's order.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.service.ArticlesMentionPlugin
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import org.springframework.stereotype.Component

@Component("articlesMentionPlugin")
class ArticlesMentionPluginImpl : ArticlesMentionPlugin {

    override fun getMentionedArticles(mentionsProvider: XdMentionsProvider): List<Article> {
        // Each persistent article is reduced to its underlying entity and wrapped again as the
        // Article type.
        return mentionsProvider.mentionedArticles.asIterable().map {
            XodusDatabase.wrap(Article::class.java, it.entity)
        }
    }
}
