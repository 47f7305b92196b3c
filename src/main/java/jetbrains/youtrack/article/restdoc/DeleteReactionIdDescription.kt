/*
 * Wraps caller-supplied text so it can be passed on as a zero-argument function.
 */
package jetbrains.youtrack.article.restdoc

class DeleteReactionIdDescription(private val reactionIdDescription: String) : () -> String {

    override fun invoke() = reactionIdDescription
}
