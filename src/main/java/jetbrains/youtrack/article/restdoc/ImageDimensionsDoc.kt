package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The text is HTML, so "&amp;" escapes the ampersand between rw and rh.
 */
object ImageDimensionsDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The dimensions of an image file. For an image file, the value is <code>rw=&amp;rh=</code>. For a non-image file, the value is empty."
  }
}
