/*
 * Binds FakeArticleEventFactory to XdArticleRealEvent for the given change handler and adds no
 * members of its own.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity

class FakeArticleRealEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    FakeArticleEventFactory<XdArticleRealEvent, V>(changeHandler)
