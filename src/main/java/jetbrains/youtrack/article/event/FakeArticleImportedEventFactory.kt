/*
 * Binds FakeArticleEventFactory to XdArticleImportedEvent for the given change handler and adds no
 * members of its own.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity

class FakeArticleImportedEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    FakeArticleEventFactory<XdArticleImportedEvent, V>(changeHandler)
