package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.EventCategory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

/**
 * The bean name must stay articleCommonCommentTextEventNotificationMapper, because
 * articleCommonCommentMapper looks it up by that name.
 */
@Component
class ArticleCommonCommentTextEventNotificationMapper : ArticleCommentTextEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentTextCategory")
    override lateinit var category: EventCategory

    override fun getCategoryName() = "ARTICLE_COMMENT"
}
