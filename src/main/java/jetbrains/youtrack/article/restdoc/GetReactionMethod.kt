/*
 * Fills a get-reaction method doc with permissions, an "id" path segment using the given
 * description, the summary and a sample. The doc container is passed to the sample, which reads
 * its response file from it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class GetReactionMethod(private val reactionIdDescription: String, private val docContainer: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.permissions(GetReactionPermissions)
    method.pathSegment("id", ReactionIdDescription(reactionIdDescription))
    method.doc(GetReactionDoc)
    method.sample(GetReactionSample(docContainer))
  }
}
