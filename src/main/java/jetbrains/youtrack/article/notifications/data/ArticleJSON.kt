/*
 * Read-only view over a NotificationArticleAdapter that reads every field from the adapter on each
 * access, turning null title and body into empty strings.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.xodus.lang.get
import jetbrains.youtrack.notifications.data.ProjectJSON

class ArticleJSON(private val adapter: NotificationArticleAdapter) {

    val id: String
        get() = adapter.id

    val entityId: String
        get() = adapter.adaptedEntity.toIdString()

    val project: ProjectJSON
        get() = ProjectJSON(adapter.project.entity)

    /**
     * Read by raw property name, so this is null when the property is absent or not a Long.
     */
    val created: Long?
        get() = adapter.adaptedEntity["created"] as? Long

    val title: String
        get() = adapter.title ?: ""

    val body: String
        get() = adapter.body ?: ""

}
