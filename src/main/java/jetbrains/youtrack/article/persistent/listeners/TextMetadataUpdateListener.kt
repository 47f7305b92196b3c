/*
 * Sets lastActivity on text metadata to the current time when the metadata is created and when an
 * update counts as activity.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.lastActivity
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.hasChanges
import org.joda.time.DateTime
import org.springframework.stereotype.Component

@Component
class TextMetadataUpdateListener : SelfRegisteredXdListener<XdTextMetadata>() {
    override fun addedSync(added: XdTextMetadata) {
        added.lastActivity = DateTime.now()
    }

    override fun updatedSync(old: XdTextMetadata, current: XdTextMetadata) {
        // Only a change to resolved or newly linked comments counts as activity; removed comments
        // and other field edits leave lastActivity unchanged.
        if (old.hasChanges(XdTextMetadata::resolved) || old.getAddedLinks(XdTextMetadata::comments).isNotEmpty) {
            current.lastActivity = DateTime.now()
        }
    }
}
