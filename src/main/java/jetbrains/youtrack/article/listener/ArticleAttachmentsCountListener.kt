/*
 * Vetoes an article update that pushes its attachment count past
 * XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT. It runs before constraints are checked and throws
 * a localized error tied to the "attachments" field.
 */
package jetbrains.youtrack.article.listener

import jetbrains.charisma.persistent.project.FieldRelatedUserConstraintValidationException
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlinx.dnq.query.size
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class ArticleAttachmentsCountListener : SelfRegisteredXdListener<XdArticle>() {
    override fun updatedSyncBeforeConstraints(old: XdArticle, current: XdArticle) {
        // All three checks are needed. The count must have grown, so an update that keeps or
        // shrinks an already oversized list passes. With limit N, going from N to N+1 throws,
        // while N+2 down to N+1 does not.
        if (current.hasChanges(XdBaseArticle::attachments)
                && current.attachments.size() > old.attachments.size()
                && current.attachments.size() > XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT) {
            throw ConstraintsValidationException(
                    FieldRelatedUserConstraintValidationException(
                            localizer.localizedMsg("ArticleAttachments.max_attachments_count", XdBaseAttachment.MAX_ATTACHMENTS_PER_DOCUMENT), "attachments"))
        }
    }
}
