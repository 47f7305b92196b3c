package jetbrains.youtrack.article.restdoc

/**
 * Marks attachments as required; the setter takes no null either.
 */
object AttachmentsIsRequired : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
