/*
 * Exposes POST projectDocuments/similarTextBased, finding similar items from posted summary and
 * description text rather than an existing issue.
 */
package jetbrains.youtrack.article.gaprest.similar

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.container.AsyncResponse
import javax.ws.rs.container.Suspended
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.filters.ReadonlyTransactional
import org.springframework.stereotype.Component

@Path("projectDocuments/similarTextBased")
@Component
class SimilarProjectDocumentsTextBasedResource : Resource<Entity> {
  @POST
  @ReadonlyTransactional
  fun findSimilarByText(@Suspended response: AsyncResponse, entity: TextContainerEntity) {
    // Missing summary or description fields become empty strings, since the provider takes
    // non-null text.
    TextBasedSimilarEntitiesProvider(entity.summary ?: "", entity.description ?: "", loggedInUser)
        .writeSimilarEntities(response)
  }
}
