/*
 * Presents an article comment's text change as a property event with the fixed label "Comment".
 * The comment entity is the event target, and each non-null old or new value becomes a one-element
 * added or removed list paired with that target.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter

class ArticleCommentTextEventAdapter(event: Event): PropertyEventAdapter(event) {

    companion object {
        private const val EMPTY_TEXT = ""
        private const val TITLE = "Comment"
    }

    override val name: String
        get() = TITLE

    override val presentation: String
        get() = "$name: $newValue"

    val comment: Entity
        get() = event.target

    /**
     * A null value becomes the empty string instead of null, and any other value goes through
     * toString, so 42 becomes "42".
     */
    override protected fun getPropertyValue(value: Any?): String? {
        return value?.toString() ?: EMPTY_TEXT
    }

    /**
     * Yields an empty list when oldValue is null; addedPresentation applies the same rule to
     * newValue.
     */
    override val removedPresentation: List<NamedValue<Any?>>
        get() = oldValue?.let { listOf(NamedValue(event.target, it)) } ?: emptyList()

    override val addedPresentation: List<NamedValue<Any?>>
        get() = newValue?.let { listOf(NamedValue(event.target, it)) } ?: emptyList()

}
