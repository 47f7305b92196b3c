package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The list of files attached to the article.
 */
internal object AttachmentsDescription : (GapDocStringBuilder) -> Any? {
  /**
   * The builder argument is unused; the fixed text is the result.
   */
  override fun invoke(doc: GapDocStringBuilder) = "The list of files attached to the article."
}
