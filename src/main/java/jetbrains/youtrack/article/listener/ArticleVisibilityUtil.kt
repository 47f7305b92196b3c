/*
 * Copies permitted users and groups down an article tree. alignChildrenVisibility aligns drafts
 * whose parentArticle is the article, then recurses through child articles.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdBaseArticle
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

/**
 * Child articles and drafts are visible to exactly the users and groups their parent is visible to.
 */
object ArticleVisibilityUtil {
    /**
     * Clearing first means the child ends with exactly the parent's sets and keeps none of its own
     * entries.
     */
    fun alignChildVisibility(child: XdBaseArticle, parent: XdArticle) {
        child.permittedUser.clear()
        child.permittedGroup.clear()
        child.permittedUser.addAll(parent.permittedUser)
        child.permittedGroup.addAll(parent.permittedGroup)
    }

    fun alignChildrenVisibility(article: XdArticle) {
        // toList takes the query results before any links change.
        XdArticleDraft.query(XdArticleDraft::parentArticle eq article).toList().forEach { alignChildVisibility(it, article) }
        // Each child is aligned before its own children, so every level copies sets that are
        // already updated.
        article.childArticles.asSequence().toList().forEach {
            alignChildVisibility(it, article)
            alignChildrenVisibility(it)
        }
    }
}
