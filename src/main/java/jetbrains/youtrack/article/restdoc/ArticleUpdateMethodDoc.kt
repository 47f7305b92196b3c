/*
 * Documents the article update endpoint as a function applied to a method reference. It sets the
 * permission text, describes the id segment and adds a short description. It also declares a
 * boolean query parameter for muting notifications and attaches a sample whose request and
 * response bodies are read from files in the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ArticleUpdateMethodDoc(
    private val articleIdDescription: String,
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        with(method) {
            permissions { "Requires Create Article permission for the article's reporter and Update Article permission otherwise." }
            // Uses the caller-supplied id description, the same kind of string ArticleGetMethodDoc
            // receives.
            pathSegment("id") { articleIdDescription }

            doc {
                "Update a single article."
            }
            // This text repeats MuteNotificationsQueryParameterDoc word for word instead of using
            // that object, so any edit must be made in both places.
            queryParameter("muteUpdateNotifications", GQueryParamType.BOOLEAN) {
                doc {
                    "Set this parameter to " +
                            "<code>true</code> if no notifications should be sent on changes made by this request. " +
                            "This doesn't mute notifications sent by any workflow rules. " +
                            "Using this parameter requires Apply Commands Silently permission in all projects affected by the request. " +
                            "Available since 2021.3."
                }
            }
            sample {
                uri { "https://example.youtrack.cloud/api/articles/NP-A-1?fields=hasStar,content,created,updated,id,idReadable,reporter(name),summary,project(shortName),content" }
                // Both bodies are lambdas that read named JSON files from the container.
                requestBody { container.readFile("update-article-request.json") }
                responseBody { container.readFile("update-article-response.json") }
            }
        }
    }
}
