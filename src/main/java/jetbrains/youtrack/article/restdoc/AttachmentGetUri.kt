/*
 * Returns the fixed example read URL, whose fields query selects the attachment properties to
 * return.
 */
package jetbrains.youtrack.article.restdoc

object  AttachmentGetUri: Function0<String> {
    override  fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-7/attachments/237-3?fields=id,name,author(id,name),created,updated,size,mimeType,extension,url"
    }
}
