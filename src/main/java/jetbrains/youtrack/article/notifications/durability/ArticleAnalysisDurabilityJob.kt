/*
 * Binds the generic analysis durability job to article events by supplying the article real-event
 * entity type and the article analysis durability singleton the job works against.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.notifications.durability.AnalysisDurabilityJob
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import kotlinx.dnq.XdEntityType

class ArticleAnalysisDurabilityJob : AnalysisDurabilityJob<XdArticleRealEvent>() {
    override val xdEventType: XdEntityType<XdArticleRealEvent> get() = XdArticleRealEvent
    override val mergeDurability: XdEventMergeDurability get() = XdArticleAnalysisDurability.get()
}
