/*
 * Binds the comments mapper base to the category bean qualified as articleCommentsCategory and to
 * the name ARTICLE_COMMENTS; its event handling is inherited from
 * ArticleCommentsEventNotificationMapper.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.EventCategory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommonCommentsEventNotificationMapper : ArticleCommentsEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentsCategory")
    override lateinit var category: EventCategory

    override fun getCategoryName() = "ARTICLE_COMMENTS"
}
