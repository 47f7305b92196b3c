/*
 * Fills in the REST documentation for adding an attachment to an article. Given the method's doc
 * reference, it sets the permission text, declares an optional boolean query parameter, adds a
 * short description and attaches a sample request. The object holds no state, so one instance can
 * serve every call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

object AddAttachmentDoc : (GapMethodDocRef) -> Unit {
  override fun invoke(create: GapMethodDocRef) {
    create.permissions { "Requires permissions: Add Attachment" }
    // The parameter is typed BOOLEAN, and its text says it also needs Apply Commands Silently in
    // every affected project.
    create.queryParameter("muteUpdateNotifications", GQueryParamType.BOOLEAN) {
      doc { "Set this parameter to <code>true</code> if no notifications should be sent on changes made by this request. This doesn't mute notifications sent by any workflow rules. Using this parameter requires <control>Apply Commands Silently</control> permission in all projects affected by the request. Available since 2021.3." }
    }
    create.doc { "Add an attachment to the article." }
    // The sample gives only a URI and prose with no request body, because the description points
    // readers to the linked use-case page for the request format.
    create.sample {
      uri { "https://example.youtrack.cloud/api/articles/NP-A-7/attachments?fields=id,name,author(id,name),created,updated,size,mimeType,extension,url" }
      description {
        "To create an attachment in an article, you need to send a <code>POST</code> request to \n" +
                "                    an endpoint like the one specified in this sample. As the format for request differs for various \n" +
                "                    languages and tools, we do not provide specific example here. Instead, please see a sample step-by-step \n" +
                "                    procedure on the <a href=\"api-usecase-attach-files.xml\">use case</a> page."
      }
    }
  }
}
