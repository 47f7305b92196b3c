/*
 * Turns the change adapter stored in a notification's data into a ChangeJSON, choosing how each
 * entity value is serialized. Values whose entity type is the article attachment type become
 * AttachmentJSON carrying a relative signed file URL. Any other entity value becomes an
 * EntityValueJSON with just its name and id string.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.notifications.data.AttachmentJSON
import jetbrains.youtrack.notifications.data.ChangeJSON
import jetbrains.youtrack.notifications.data.EntityValueJSON
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.security.SignatureDuration
import kotlinx.dnq.toXd

object ArticleChangeDataSerializer {
    /**
     * Read once when the object is initialized and compared against each value's entity type
     * inside the mapping lambda.
     */
    private val attachmentEntityType = XdArticleAttachment.entityType

    /**
     * Returns null when the data holds no value under changeNotificationProperty, so callers must
     * handle a missing change block.
     */
    fun createChangeJson(data: NotificationData): ChangeJSON? {
        val adapter = data.get(changeNotificationProperty)
        return adapter?.let {
            ChangeJSON(it) { namedValue, name, value ->
                if (value.type == attachmentEntityType)
                    // The entity is loaded as XdPersistentFile for the URL, which is relative
                    // (absoluteUrl = false) and signed with the notifications signature duration.
                    AttachmentJSON(name, value.toIdString(), persistentFileService.urlOf(value.toXd<XdPersistentFile>(), absoluteUrl = false, signatureDuration = SignatureDuration.NOTIFICATIONS))
                else
                    EntityValueJSON(name, value.toIdString())
            }
        }
    }
}
