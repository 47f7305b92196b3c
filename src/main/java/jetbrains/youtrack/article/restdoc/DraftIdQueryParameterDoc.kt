/*
 * Attaches the description of the draftId query parameter, explaining that leaving it out creates
 * the article from scratch and then requires a project in the payload.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object DraftIdQueryParameterDoc : (GapMethodQueryParameter) -> Unit {
    override fun invoke(parameter: GapMethodQueryParameter) {
        parameter.doc {
            "ID of a draft to publish as a new article. " +
                    "If no <code>draftId</code> is provided, the article is created from scratch. " +
                    "In this case, you must specify the project in the request payload."
        }
    }
}
