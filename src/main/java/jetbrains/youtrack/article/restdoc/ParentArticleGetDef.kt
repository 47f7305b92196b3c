/*
 * Configures the doc for the parent-article read method by attaching its description and a sample
 * whose response body comes from the given container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ParentArticleGetDef(private val container: GapDocContainer) :
    (GapMethodDocRef) -> Unit {

    override fun invoke(method: GapMethodDocRef) {
        with(method) {
            doc(ParentArticleGetDoc)
            sample(ParentArticleGetSample(container))
        }
    }
}
