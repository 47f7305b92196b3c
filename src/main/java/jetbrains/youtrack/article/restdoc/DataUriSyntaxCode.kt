package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The angle brackets are escaped as &lt; and &gt; because the text is HTML.
 */
object DataUriSyntaxCode : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "data:[&lt;media type&gt;][;base64],&lt;data&gt;"
  }
}
