/*
 * Reacts to an article moving to another project. Before constraints are checked, each of its
 * comments is given the article's new project. After the update, a job is created that records the
 * article and its previous readable id.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.job.XdArticleProjectChangeMentionsUserJob
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
open class ArticleProjectChangeListener : SelfRegisteredXdListener<XdArticle>() {

    override fun updatedSyncBeforeConstraints(old: XdArticle, current: XdArticle) {
        if (old.project != current.project) {
            for (comment in current.comments.asSequence()) {
                comment.project = current.project
            }
        }
    }

    override fun updatedSync(old: XdArticle, current: XdArticle) {
        if (old.hasChanges(XdArticle::project)) {
            // Read from old so that the job records the readable id the article had before the
            // move.
            val oldId = old.idReadable
            XdArticleProjectChangeMentionsUserJob.new {
                this.oldId = oldId
                this.article = current
            }.onCreate()
        }
    }
}
