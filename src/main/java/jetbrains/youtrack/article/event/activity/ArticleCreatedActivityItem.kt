/*
 * Represents the creation of an article as an activity in which target, container and article all
 * wrap the same container entity. The id is built from that entity, and the author is the
 * article's reporter rather than anyone taken from the event.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedContainerActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

import kotlinx.dnq.toXd

open class ArticleCreatedActivityItem(_event: Event? = null) : CreatedDeletedContainerActivityItem<Article>(_event) {

    /**
     * Appends a constant suffix to the container's id string, so an entity whose id string is
     * 12-34 yields 12-34.0-0.
     */
    override val id: String get() {
        return containerEntity.toIdString() + ".0-0"
    }

    override val target: Article
        get() = XodusDatabase.wrap(Article::class.java, containerEntity)

    override val container: Article
        get() = XodusDatabase.wrap(Article::class.java, containerEntity)

    /**
     * Converts the container entity to its XdArticle and wraps that article's reporter; the cast
     * fails if the container is not an article.
     */
    override val author: User
        get() = XodusDatabase.wrap(User::class.java, (containerEntity.toXd() as XdArticle).reporter.entity)

    @RestInternal
    val article: Article
            get() = XodusDatabase.wrap(Article::class.java, containerEntity)
}
