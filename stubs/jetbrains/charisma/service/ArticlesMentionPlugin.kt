// Host stand-in: the plug-in the host asks for the articles a document mentions.
package jetbrains.charisma.service

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.spring.runtime.ServiceLocator

interface ArticlesMentionPlugin {
    fun getMentionedArticles(mentionsProvider: XdMentionsProvider): List<Entity>
}

val articlesMentionPlugin: ArticlesMentionPlugin get() = ServiceLocator.getBean("articlesMentionPlugin") as ArticlesMentionPlugin
