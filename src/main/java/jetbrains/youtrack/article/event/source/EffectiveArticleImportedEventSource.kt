/*
 * Defines the effective-history counterpart of the imported article event source, built on the
 * effective modify base with the same persisted event type. Its matchImported follows the same
 * container rules as the non-effective source. It adds one guard: selectors not flagged as
 * imported are rejected outright. Its ordinal is 11250.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleImportedEvent
import jetbrains.youtrack.event.persistent.getEventSequenceType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class EffectiveArticleImportedEventSource : EffectiveArticleModifyEventSource<XdEntityType<out XdArticleImportedEvent>>() {

    override val ordinal: Int get() = 11250

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    override fun getXdEventType(): XdEntityType<XdArticleImportedEvent> = XdArticleImportedEvent

    override fun matchImported(selector: EventSelector): Boolean {
        val container = selector.container
        return when {
            // This is checked first, so non-imported selectors never reach the store-wide or
            // per-container queries below.
            !selector.imported -> false
            container == null -> XdArticleImportedEvent.all().firstOrNull() != null
            container.type == containerType -> container.toXd<XdEntity>().getEventSequenceType() != null
            else -> false
        }
    }

    companion object {
        const val TYPE = "EffectiveArticleImportedHistory"
        private const val ID = "EAIH"
    }
}
