/*
 * Returns fixed update permission text: the author may always update, and anyone else needs Update
 * Attachment permission. The builder argument is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object  AttachmentUpdatePermissions: Function1<GapDocStringBuilder, String> {
    override  fun invoke(permissions: GapDocStringBuilder): String {
        return "The author of the attachment can always update it. Otherwise, requires the Update Attachment permission."
    }
}
