/*
 * Returns the fixed example update URL. Its fields query matches the read URL's, so both requests
 * ask for the same attachment properties.
 */
package jetbrains.youtrack.article.restdoc

object  AttachmentUpdateUri: Function0<String> {
    override  fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-7/attachments/237-3?fields=id,name,author(id,name),created,updated,size,mimeType,extension,url"
    }
}
