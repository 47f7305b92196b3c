/*
 * Holds an attachment value with its name, entity id and URL, and reports its type as
 * "attachment".
 */
package jetbrains.youtrack.article.notifications.export

import jetbrains.youtrack.api.notifications.export.Value

data class AttachmentJSON(
    val name: String,
    val entityId: String,
    val url: String
) : Value {
    override val type: String get() = "attachment"
}
