/*
 * Writes the data URI documentation into a builder in a fixed order: intro paragraph, syntax
 * block, lead-in paragraph, example block.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.code
import jetbrains.youtrack.gaprest.doc.model.p

object DataUriDoc : (GapDocStringBuilder) -> Unit {
  override fun invoke(builder: GapDocStringBuilder) {
    builder.p(DataUriIntroDoc)
    // Here this is the lambda's GapDocStringBuilder receiver, which the code parts take as their
    // argument.
    builder.code("block") { DataUriSyntaxCode(this) }
    builder.p(ForExampleDoc)
    builder.code("block") { DataUriExampleCode(this) }
  }
}
