/*
 * Fills in the single-tag read documentation with permissions, a description, a sample built from
 * the container, and an id path segment described by the caller's tagIdDescription.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class TagGetMethod(private val tagIdDescription: String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(get: GapMethodDocRef) {
        get.permissions(TagGetPermissions)
        get.pathSegment("id", TagIdDescriptionText(tagIdDescription))
        get.doc(TagGetDoc)
        get.sample(TagGetSample(container))
    }
}
