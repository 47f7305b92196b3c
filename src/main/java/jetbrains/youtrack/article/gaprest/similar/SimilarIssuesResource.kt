/*
 * Exposes POST issues/similar under a read-only transaction: the posted issue is resolved to its
 * stored entity and handed, with the logged-in user, to IssueBasedSimilarEntitiesProvider. That
 * provider writes results to the suspended AsyncResponse, so the request completes whenever the
 * provider resumes it.
 */
package jetbrains.youtrack.article.gaprest.similar

import javax.ws.rs.Consumes
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.container.AsyncResponse
import javax.ws.rs.container.Suspended
import javax.ws.rs.core.MediaType
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.filters.ReadonlyTransactional
import org.springframework.stereotype.Component

@Path("issues/similar")
@Component
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
class SimilarIssuesResource : Resource<Issue> {
  @POST
  @ReadonlyTransactional
  fun findSimilar(@Suspended response: AsyncResponse, entity: Issue) {
    IssueBasedSimilarEntitiesProvider(entity.find().xdEntity, loggedInUser).writeSimilarEntities(response)
  }
}
