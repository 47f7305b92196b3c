/*
 * Reuses the generic text-markup activity item for article text, changing only the context-issue
 * lookup; the event parameter defaults to null.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.impl.TextMarkupActivityItem
import jetbrains.youtrack.gaprest.RestInternal

@RestInternal
open class ArticleTextMarkupActivityItem(event: Event? = null) : TextMarkupActivityItem(event) {
  // Articles have no issue context
  override protected fun getContextIssue(): Entity? = null
}
