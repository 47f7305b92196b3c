/*
 * Declares the article fields that notifications read: id, project, author, optional title and
 * body, and a URL; implemented both by a live adapter and by a snapshot adapter.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationEntityAdapter
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

interface NotificationArticleAdapter : NotificationEntityAdapter {
    val id: String

    val project: XdProject

    val author: XdUser

    val title: String?

    val body: String?

    val url: String
}
