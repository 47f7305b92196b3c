package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The article beans that the notification code looks up by name: the article property of the
 * notification data, the cache of analysed article events and the article templates of the digest.
 */
@Configuration(proxyBeanMethods = false)
class ArticleNotificationBeans {
    @Bean
    fun articleNotificationProperty() = NotificationDataProperty<NotificationArticleAdapter>("article")

    @Bean
    fun analyzedArticleEventsCache() = AnalyzedEventsCache()

    @Bean
    fun auxiliaryTemplateArticleOverviewEmail() = NotificationTemplateDescriptor("article_overview_email")

    @Bean
    fun auxiliaryTemplateArticleHeader() = NotificationTemplateDescriptor("article_header")

    @Bean
    fun auxiliaryTemplateArticleOverviewJabber() = NotificationTemplateDescriptor("article_overview_jabber")
}
