/*
 * Gives the description of the query parameter that suppresses update notifications when a
 * sub-article is updated. Its wording matches the creation-side text, so editing one may call for
 * editing the other.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UpdateMuteNotificationsDoc : (GapDocStringBuilder) -> String {
  override fun invoke(doc: GapDocStringBuilder): String = "Set this parameter to <code>true</code> if no notifications should be sent on changes made by this request. " +
    "This doesn't mute notifications sent by any workflow rules. " +
    "Using this parameter requires Apply Commands Silently permission in all projects affected by the request. " +
    "Available since 2021.3."
}
