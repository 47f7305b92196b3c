/*
 * Returns the fixed JSON request body that renames the attachment, with whitespace around it.
 */
package jetbrains.youtrack.article.restdoc

object  AttachmentUpdateRequestBody: Function0<String> {
    override  fun invoke(): String {
        return "\n                          {\"name\": \"jetbrains_logo.png\"}\n                    "
    }
}
