/*
 * Implements logical deletion and restoration of articles. markDeleted unlinks the article from
 * its parent and passes each child not yet flagged deleted to logicalDeleteService. restore later
 * reads the article's stored events to undo both steps. It depends on the last REMOVE event
 * sharing one timestamp with the link-removal events of the same change, which tell it which
 * children to restore and which parent to relink.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.LogicalDeleteEntityHandler
import jetbrains.youtrack.core.persistent.logicalDeleteService
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.lastOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.hasChanges
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class ArticleLogicalDeleteHandler : LogicalDeleteEntityHandler<XdArticle> {
    override val entityType = XdArticle
    override fun markDeleted(entity: XdEntity) {
        val article = entity as XdArticle
        article.parentArticle?.childArticles?.remove(article)
        // The query is materialized with toList() before any child is marked, and children already
        // flagged deleted are skipped rather than marked again.
        article.childArticles.filter { it.deleted ne true }.toList().forEach { logicalDeleteService.markDeleted(it) }
    }

    override fun markDeletedAfterWorkflow(entity: XdEntity) {}

    override fun restore(entity: XdEntity) {
        val article = entity as XdArticle

        val lastRemoveEvent = XdArticleEvent.filter {
            (it.article eq article) and (it.type eq XdEventType.REMOVE)
        }.lastOrNull()
        // With no REMOVE event recorded there is nothing to replay, so neither children nor parent
        // are touched.
        if (lastRemoveEvent == null) {
            return
        }
        val lastEventTimestamp = lastRemoveEvent.timestamp
        // All removal events of this article written in the same change as the last REMOVE
        val removeEvents = XdArticleEvent.filter {
            (it.article eq article) and (it.timestamp eq lastEventTimestamp)
        }.toList()

        // Children are restored only when the deleted flag was switched back to false in the
        // current transaction; if the flag is unchanged, the children keep their state.
        if (article.hasChanges(XdArticle::deleted) && !article.deleted) {
            removeEvents
                .filter { it.memberName == XdArticle::childArticles.getDBName() }
                .forEach {
                    it.removedLinks.forEach { eArticle ->
                        eArticle.toXd<XdArticle>().restore()
                    }
                }
        }

        val parent = removeEvents
            .firstOrNull { it.memberName == XdArticle::parentArticle.getDBName() }
            ?.removedLinks?.firstOrNull()?.toXd<XdArticle>()

        // A parent that is itself still deleted is not relinked, and neither is a missing one, so
        // the parent link is left as it is.
        if (parent != null && !parent.deleted) {
            article.parentArticle = parent
        }
    }

    companion object : KLogging()
}
