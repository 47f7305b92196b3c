// Host stand-in: where a document is mentioned, gathered from every MentionedInProvider bean, and the
// fields of issues and articles that show it (an issue's also the articles it mentions).
package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.service.articlesMentionPlugin
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.DatabaseEntity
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

@SecondarySerializer
class IssueMentionedIn : DatabaseEntity() {
    override val xdEntity: XdIssue by entityDelegate()
    val mentionedIn: List<MentionedIn> get() = mentionedInService.load(xdEntity).readable()
    val mentionedArticles: List<Entity> get() = articlesMentionPlugin.getMentionedArticles(xdEntity).filter { it.canAccess() }
}

@SecondarySerializer
class ArticleMentionedIn : DatabaseEntity() {
    override val xdEntity: XdArticle by entityDelegate()
    val mentionedIn: List<MentionedIn> get() = mentionedInService.load(xdEntity).readable()
}

/** The caller sees the mentions in documents and comments they may read. */
private fun List<MentionedIn>.readable() = filter { it.document.canAccess() && it.comment?.canAccess() != false }
