/*
 * Turns an article attachment entity referenced by a notification change into an AttachmentJSON.
 * The result holds the given name, the entity's id string and a file URL. The entityType getter
 * reports the article attachment entity type that this serializer declares it handles.
 */
package jetbrains.youtrack.article.notifications.export

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.misc.SignatureDuration
import jetbrains.youtrack.api.misc.persistentFileService
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.api.notifications.export.ChangeDataSerializer
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.core.persistent.XdPersistentFile
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class ArticleAttachmentNotificationExportSerializer : ChangeDataSerializer<AttachmentJSON> {

    override val entityType: String get() = XdArticleAttachment.entityType

    override fun asEntityValueJson(namedValue: NamedValue<*>, name: String, entityValue: Entity): AttachmentJSON {
        // The URL comes from the persistent file service for the entity read as an
        // XdPersistentFile, signed with the notifications duration.
        return AttachmentJSON(
            name,
            entityValue.toIdString(),
            persistentFileService.urlOf(entityValue.toXd<XdPersistentFile>(), false, SignatureDuration.NOTIFICATIONS)
        )
    }
}
