/*
 * Registers the article subscription notification message source as a Spring component, with its
 * id, ordinal 1002 and message-id prefix, and sends thread handling to the article thread
 * provider.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.notifications.thread.SubscriptionMessageSource
import org.springframework.stereotype.Component

@Component
class ArticleSubscriptionMessageSource : SubscriptionMessageSource() {
  override val id = ARTICLE_SUBSCRIPTION_ID
  override val ordinal = 1002

  override val messageIdPrefix = ARTICLE_SUBSCRIPTION_ID_PREFIX
  /**
   * This is looked up through the service locator on each access and is not injected.
   */
  override val threadProvider: ThreadProvider
    get() = articleThreadProvider

  companion object {
    const val ARTICLE_SUBSCRIPTION_ID = "Subscription-Article"
    const val ARTICLE_SUBSCRIPTION_ID_PREFIX = "S-A-"
  }
}
