package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.article.event.XdArticleEvent
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.source.ModifyEventSource
import kotlinx.dnq.XdEntityType

/**
 * The stored events of one article event type, read in the history of an article.
 */
abstract class ArticleModifyEventSource<T : XdEntityType<out XdArticleEvent>> : ModifyEventSource<T>() {
    override val containerType: String
        get() = XdArticle.entityType
}
