/*
 * Returns the description of the query parameter that mutes notifications on comment creation and
 * ignores the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object MuteNotificationsDocText : (GapDocStringBuilder) -> String {
  /**
   * The trimIndent call strips the shared leading whitespace and the blank first and last lines,
   * so the text starts with the word Set.
   */
  override fun invoke(receiver: GapDocStringBuilder) =
    """
   Set this parameter to <code>true</code> if no notifications should be sent on changes made by this request. This doesn't mute notifications sent by any workflow rules. Using this parameter requires <control>Apply Commands Silently</control> permission in all projects affected by the request. Available since 2021.3.
   """.trimIndent()
}
