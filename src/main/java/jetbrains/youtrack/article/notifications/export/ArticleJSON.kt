/*
 * Gives JSON access to an article through its notification adapter, reading the adapter again on
 * every property access.
 */
package jetbrains.youtrack.article.notifications.export

import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter
import jetbrains.youtrack.notifications.export.ProjectJSON

class ArticleJSON(private val adapter: NotificationArticleAdapter) {

    val id get() = adapter.id

    val entityId: String get() = adapter.adaptedEntity.toIdString()

    val project: ProjectJSON get() = ProjectJSON(adapter.project.entity)

    /**
     * This is null when the entity has no created property or it is not a Long.
     */
    val created: Long? get() = adapter.adaptedEntity.getProperty("created") as? Long

    /**
     * A missing title or body becomes an empty string.
     */
    val title: String get() = adapter.title ?: ""

    val body: String get() = adapter.body ?: ""
}
