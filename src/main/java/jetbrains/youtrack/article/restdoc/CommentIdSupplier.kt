/*
 * Wraps a description string given at construction and returns it unchanged on every call.
 */
package jetbrains.youtrack.article.restdoc

class CommentIdSupplier(private val commentIdDescription: String) : Function0<String> {
    override fun invoke(): String = commentIdDescription
}
