/*
 * Declares the public notification group "article_digest" with a title localization key and
 * ordinal 2. The group is enabled for every project without checking it.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.PublicNotificationGroup
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

@Component
class DigestArticleGroup : PublicNotificationGroup(
    "article_digest",
    "DigestArticleGroup.Article_change_group_title"
) {
    override val ordinal: Int get() = 2

    override fun isEnabled(project: XdProject) = true
}
