/*
 * Supplies the article-specific hooks of the shared cleanup scheduling base class. The query picks
 * articles whose deleted flag is set, oldest update first, in batches of at most 1000. Each
 * article is identified in results by its xdId, and a finished job writes two log lines: a count
 * and the list of ids.
 */
package jetbrains.youtrack.article.cleanup

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.persistent.cleanup.CleanupJobProcessor
import jetbrains.youtrack.persistent.cleanup.issue.AbstractCleanupLocalScheduling

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.query

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("cleanupDeletedArticlesLocalScheduling")
@LocalScoped
class CleanupDeletedArticlesLocalScheduling : AbstractCleanupLocalScheduling<XdBaseArticle>() {

    @Autowired
    lateinit var cleanupJobProcessor: CleanupJobProcessor

    override fun getLogicalDeletedEntities(): List<XdBaseArticle> {
        // Only the deleted flag is filtered on, and sorting is ascending by updated, so the
        // oldest-touched articles come first. With 2500 deleted articles, this call returns the
        // 1000 least recently updated and leaves the other 1500 out.
        return XdBaseArticle.all().query(XdArticle::deleted eq true)
            .sortedBy(XdBaseArticle::updated)
            .take(1000)
            .toList()
    }

    override fun getIdReadable(entity: XdBaseArticle): String = entity.xdId

    override fun logJobResults(sourceName: String, domainName: String, deleted: List<String>) {
        // The summary carries only the count; the next line repeats every id joined with commas,
        // so it grows with the batch.
        logger.info("Completed $sourceName cleanup job [$domainName]: removed ${deleted.size} articles")
        logger.info("Articles cleaned up by $sourceName job [$domainName]: ${deleted.joinToString()}")
    }
}
