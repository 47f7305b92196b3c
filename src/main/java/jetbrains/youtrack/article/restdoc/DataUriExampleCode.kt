/*
 * Supplies a fixed sample data URI that DataUriDoc shows in its example code block.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DataUriExampleCode : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    // The returned text carries its own double quotes, so the example appears as a quoted string.
    return "\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAUAAAAFCAYAAACNbyblAAAAHElEQVQI12P4//8/w38GIAXDIBKE0DHxgljNBAAO9TXL0Y4OHwAAAABJRU5ErkJggg==\""
  }
}
