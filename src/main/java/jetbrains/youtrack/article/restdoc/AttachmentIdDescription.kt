/*
 * Wraps a fixed description string as a function that returns it unchanged on each call.
 */
package jetbrains.youtrack.article.restdoc

class AttachmentIdDescription(private val attachmentIdDescription: String) : () -> String {
  override fun invoke() = attachmentIdDescription
}
