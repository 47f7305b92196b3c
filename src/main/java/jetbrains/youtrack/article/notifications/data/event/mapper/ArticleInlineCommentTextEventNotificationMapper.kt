/*
 * Reuses the comment-text mapping from ArticleCommentTextEventNotificationMapper for inline
 * comments, changing only the injected category and the category name.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.EventCategory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleInlineCommentTextEventNotificationMapper : ArticleCommentTextEventNotificationMapper() {
    /**
     * Spring injects the bean qualified as articleInlineCommentTextCategory into this inherited
     * property.
     */
    @Autowired
    @Qualifier("articleInlineCommentTextCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_INLINE_COMMENT"
}
