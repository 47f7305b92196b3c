/*
 * Base for article change handlers that binds the generic change handler to article real and
 * imported events. It reports the article event entity type for all subclasses.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.event.persistent.AbstractChangeHandler

import kotlinx.dnq.XdEntity

abstract class AbstractArticleChangeHandler<V : XdEntity> :
    AbstractChangeHandler<XdArticleRealEvent, XdArticleImportedEvent, V>() {

    /**
     * Both factories are created lazily on first use and receive this handler, so each subclass
     * instance gets its own pair.
     */
    override val realEventFactory by lazy {
        ArticleRealEventFactory<V>(this)
    }
    override val importedEventFactory by lazy {
        ArticleImportedEventFactory<V>(this)
    }

    override fun getEventEntityType(): String = XdArticleEvent.entityType
}
