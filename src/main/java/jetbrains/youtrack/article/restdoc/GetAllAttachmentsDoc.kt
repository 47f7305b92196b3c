/*
 * Documents the REST call that lists an article's attachments with its permissions, a one-line
 * summary and a sample whose response body is read from a JSON file through the container passed
 * to the constructor.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef
import jetbrains.youtrack.gaprest.doc.model.list

class GetAllAttachmentsDoc(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        // The list's items are produced by ArticleAttachmentListDescription, which is given the
        // list builder as its argument.
        getAll.permissions { list { ArticleAttachmentListDescription(this) } }
        getAll.doc { "Get a list of all attachments to a specific article." }
        getAll.sample {
            uri { "https://example.youtrack.cloud/api/articles/NP-A-7/attachments?fields=id,name,author(id,name),created,updated,size,mimeType,extension,url" }
            responseBody { container.readFile("get-all-articles-id-attachments-response.json") }
        }
    }
}
