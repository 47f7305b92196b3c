/*
 * Writes the permissions section for article attachments into the builder it is given, as a
 * three-item list covering article access, comment access and visibility limits.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list

object AttachmentPermissionsSection : (GapDocStringBuilder) -> Unit {
    override fun invoke(permissions: GapDocStringBuilder) {
        permissions.list {
            // Items are added in written order, from the base permission to the narrower cases.
            li { "Requires permissions: Read Article." }
            li { "If the attachment is added to a comment, Read Comment is also required." }
            li { "If the attachment visibility is limited to specific groups or users, only users from this set and the attachment author will be able to access the attachment. Override Visibility Restrictions permission allows to override these limitations." }
        }
    }
}
