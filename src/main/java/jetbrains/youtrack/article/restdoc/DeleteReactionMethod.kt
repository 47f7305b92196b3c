/*
 * Configures the delete-reaction documentation: permission text, an "id" path segment described by
 * the constructor text, the description, and a sample that gives only an address.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class DeleteReactionMethod(private val reactionIdDescription: String) : (GapMethodDocRef) -> Unit {

    override fun invoke(delete: GapMethodDocRef) {
        delete.permissions(DeleteReactionPermissions)
        delete.pathSegment("id", DeleteReactionIdDescription(reactionIdDescription))
        delete.doc(DeleteReactionDoc)
        delete.sample(DeleteReactionSample)
    }
}
