package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.article.event.XdArticleEvent
import kotlinx.dnq.XdEntityType

/**
 * A source of the effective history of an article: the one a selector asks for by its imported
 * flag.
 */
abstract class EffectiveArticleModifyEventSource<T : XdEntityType<out XdArticleEvent>> : ArticleModifyEventSource<T>()
