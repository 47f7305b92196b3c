/*
 * Attaches to a query parameter the text for muting update notifications. The text covers what
 * true does, that workflow notifications are still sent, and which permission the caller needs.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object MuteNotificationsQueryParameterDoc : (GapMethodQueryParameter) -> Unit {
    override fun invoke(parameter: GapMethodQueryParameter) {
        parameter.doc {
            "Set this parameter to <code>true</code> if no notifications should be sent on changes made by this " +
                    "request. This doesn't mute notifications sent by any workflow rules. " +
                    "Using this parameter requires Apply Commands Silently permission in all projects affected by " +
                    "the request. Available since 2021.3."
        }
    }
}
