/*
 * Defines the event source for imported article history, reusing the article modify source with
 * XdArticleImportedEvent as its persisted event type. matchImported decides whether a selector can
 * yield imported events. With no container, it checks whether any imported event exists at all.
 * With a container of the base class's containerType, it checks whether that entity has an event
 * sequence type. Unlike the effective variant, it does not read selector.imported.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.event.XdArticleImportedEvent
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.persistent.getEventSequenceType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleImportedEventSource : ArticleModifyEventSource<XdEntityType<out XdArticleImportedEvent>>() {

    override val ordinal: Int get() = 1250

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    override fun getXdEventType(): XdEntityType<XdArticleImportedEvent> = XdArticleImportedEvent

    /**
     * This is optional injection: when no AddEntityCategoryMixin beans exist, the set stays empty.
     */
    @Autowired(required = false)
    var addEntityCategories: Set<AddEntityCategoryMixin> = setOf()

    override fun matchImported(selector: EventSelector): Boolean {
        val container = selector.container
        return when {
            // Without a container, only the existence of one imported event in the whole store
            // counts.
            container == null -> XdArticleImportedEvent.all().firstOrNull() != null
            container.type == containerType -> container.toXd<XdEntity>().getEventSequenceType() != null
            else -> false
        }
    }

    companion object {
        const val TYPE = "ArticleImportedHistory"
        private const val ID = "AIH"
    }
}
