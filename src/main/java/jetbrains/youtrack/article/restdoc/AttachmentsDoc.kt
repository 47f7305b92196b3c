/*
 * Supplies the fixed description text for an article's attachments field and ignores the builder
 * it receives.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AttachmentsDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "The list of files attached to the article."
  }
}
