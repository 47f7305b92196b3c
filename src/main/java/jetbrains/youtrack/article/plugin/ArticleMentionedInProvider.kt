/*
 * Lists the articles and article comments that mention a given issue or article, each turned into
 * a MentionedIn record of REST-wrapped entities. Article matches come first, then comment matches,
 * and each comment is paired with the article that owns it.
 */
package jetbrains.youtrack.article.plugin

import jetbrains.charisma.persistent.MentionedIn
import jetbrains.charisma.persistent.MentionedInProvider
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
class ArticleMentionedInProvider : MentionedInProvider {
    override fun loadMentionedInData(issue: XdIssue): Sequence<MentionedIn> {
        // The result is a lazy Sequence, so wrapping runs only as the caller iterates, and plus
        // simply appends the comment matches without removing duplicates.
        return issue.mentionedInArticles.asSequence()
            .map { MentionedIn(XodusDatabase.wrap(Article::class.java, it.entity)) } +
                issue.mentionedInArticleComments.asSequence()
                    .map { MentionedIn(XodusDatabase.wrap(Article::class.java, it.article.entity),
                        XodusDatabase.wrap(ArticleComment::class.java, it.entity)) }
    }

    /**
     * This mirrors the issue overload but reads the article's own mention queries.
     */
    override fun loadMentionedInData(article: XdArticle): Sequence<MentionedIn> {
        return article.mentionedInArticles.asSequence()
            .map { MentionedIn(XodusDatabase.wrap(Article::class.java, it.entity)) } +
                article.mentionedInArticleComments.asSequence()
                    .map { MentionedIn(XodusDatabase.wrap(Article::class.java, it.article.entity),
                        XodusDatabase.wrap(ArticleComment::class.java, it.entity)) }
    }
}
