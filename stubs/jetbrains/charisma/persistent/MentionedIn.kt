// Host stand-in: where a document is mentioned, gathered from every MentionedInProvider bean.
package jetbrains.charisma.persistent

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.spring.runtime.ServiceLocator

/** A document that mentions another, and the comment of it that does, if a comment does. */
class MentionedIn(val document: Entity, val comment: Entity? = null) : Entity()

interface MentionedInProvider {
    fun loadMentionedInData(issue: XdIssue): Sequence<MentionedIn>
    fun loadMentionedInData(article: XdArticle): Sequence<MentionedIn>
}

object mentionedInService {
    private val providers get() = ServiceLocator.getBeans(MentionedInProvider::class.java)
    fun load(issue: XdIssue) = providers.flatMap { it.loadMentionedInData(issue).toList() }
    fun load(article: XdArticle) = providers.flatMap { it.loadMentionedInData(article).toList() }
}
