/*
 * Fills in the add-tag method's documentation with a title, description, permissions and a sample
 * exchange; only the sample needs the container, which it uses to read example JSON files.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class AddTagMethod(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(create: GapMethodDocRef) {
        create.title(AddTagTitle)
        create.doc(AddTagDoc)
        create.permissions(AddTagPermissions)
        create.sample(AddTagSample(container))
    }
}
