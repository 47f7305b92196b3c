/*
 * Configures the create-reaction endpoint documentation by registering permission text, the
 * description and a sample exchange. The container is kept only so it can be handed to the sample,
 * which reads the JSON bodies from it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class CreateReactionMethod(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {

    override fun invoke(create: GapMethodDocRef) {
        create.permissions(CreateReactionPermissions)
        create.doc(CreateReactionDoc)
        // Each call builds a new sample object that shares this method's container.
        create.sample(CreateReactionSample(container))
    }
}
