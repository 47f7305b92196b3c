/*
 * Returns the fixed example request URL used by the delete sample.
 */
package jetbrains.youtrack.article.restdoc

object  AttachmentDeleteUri: Function0<String> {
    override  fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-7/attachments/237-3"
    }
}
