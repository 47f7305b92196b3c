/*
 * Presents an article comment text change as a "Comment" property event, with the comment entity
 * as the event target. The presentation is built from the new value, and the old and new texts
 * become one-element removed and added lists, each paired with the target.
 */
package jetbrains.youtrack.article.notifications.data.event.adapter

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.notifications.data.event.adapter.PropertyEventAdapter

class ArticleCommentTextEventAdapter(event: Event) : PropertyEventAdapter(event) {

    override fun getName(): String = TITLE

    /**
     * The name and new value are joined, e.g. "Comment: Looks good".
     */
    override fun getPresentation(): String = "$name: $newValue"

    override fun getRemovedPresentation(): List<NamedValue<Entity>> {
        val oldValue = oldValue
        // A null old value yields an empty list rather than an entry with no text.
        return if (oldValue != null) listOf(NamedValue(event.target, oldValue))
        else listOf()
    }

    override fun getAddedPresentation(): List<NamedValue<*>> {
        val newValue = newValue
        return if (newValue != null) listOf(NamedValue(event.target, newValue))
        else listOf()
    }

    /**
     * A null property value becomes an empty string, and anything else becomes its toString().
     */
    override fun getPropertyValue(value: Any?): String? = when (value) {
        null -> EMPTY_TEXT
        else -> value.toString()
    }

    val comment: Entity
        get() = event.target

    companion object {

        private val TITLE = "Comment"
        private val EMPTY_TEXT = ""
    }
}
