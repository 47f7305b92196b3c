/*
 * Serves POST requests to articles/similar. Each request carries a JSON article, and the similar
 * articles are written back through a suspended asynchronous response.
 */
package jetbrains.youtrack.article.gaprest.similar

import javax.ws.rs.Consumes
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.container.AsyncResponse
import javax.ws.rs.container.Suspended
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Resource
import jetbrains.youtrack.article.gaprest.BaseArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.filters.ReadonlyTransactional

import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

@Path("articles/similar")
@Component
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
open class SimilarArticlesResource : Resource<BaseArticle> {

    @POST
    @ReadonlyTransactional
    fun findSimilar(@Suspended response: AsyncResponse, entity: BaseArticle) {
        // The persistent article is found by the id in the request body and paired with the
        // logged-in user. The suspended response is then passed on for writing.
        SimilarArticlesProvider(XdBaseArticle.findById(entity.id), loggedInUser).writeSimilarEntities(response)
    }
}
