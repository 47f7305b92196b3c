/*
 * Returns fixed permission text for the delete endpoint: the author may always delete, and anyone
 * else needs Delete Attachment permission. The builder argument is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object  AttachmentDeletePermissions: Function1<GapDocStringBuilder, String> {
    override  fun invoke(permissions: GapDocStringBuilder): String {
        return "The author of the attachment can always delete it. Otherwise, requires Delete Attachment permission."
    }
}
