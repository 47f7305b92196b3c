/*
 * Handles POST to articlesGetter by taking a JSON list of articles and returning each one that
 * findSecuredOrNull resolves.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource

import org.springframework.stereotype.Component

@Path("articlesGetter")
@Component
@Produces(MediaType.APPLICATION_JSON)
open class ArticlesGetterResource : Resource<Entity> {
    @POST
    fun getArticles(articles: List<Article>): List<Article> {
        // Input order is kept, and unresolved entries are dropped rather than returned as nulls.
        return articles.mapNotNull { it.findSecuredOrNull() }
    }
}
