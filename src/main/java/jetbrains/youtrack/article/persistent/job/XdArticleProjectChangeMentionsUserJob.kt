/*
 * Stores a background user job that, when run, asks the mentions provider to rename mention
 * references for an article from a stored old ID to its current readable ID. The companion's new()
 * runs XdUserJob's shared initialisation before the caller's init block.
 */
package jetbrains.youtrack.article.persistent.job

import jetbrains.charisma.executor.SilentTransactionalUserActionJob
import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.executor.PersistentUserActionJob
import jetbrains.youtrack.api.executor.XdUserJob
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp

class XdArticleProjectChangeMentionsUserJob(entity: Entity) : XdUserJob(entity){
    /**
     * CASCADE deletes this job when its article is deleted.
     */
    var article by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * Passed to processRename as the old value, next to the article's current idReadable.
     */
    var oldId by xdRequiredStringProp<XdArticleProjectChangeMentionsUserJob>()

    /**
     * The lambda reads the article and IDs when the job executes, not when getJob is called.
     */
    override fun getJob(): PersistentUserActionJob<*>? {
        return SilentTransactionalUserActionJob(this) { job ->
            mentionsProviderContainer.processRename(job.article, oldId, article.idReadable)
        }
    }

    override fun generateName(): String {
        return "Process mentions on article project change: " + article.idReadable
    }

    companion object : XdNaturalEntityType<XdArticleProjectChangeMentionsUserJob>("ArticleProjectChangeMentionsUserJob", TransientStoreContainer) {
        override fun new(init: XdArticleProjectChangeMentionsUserJob.() -> Unit): XdArticleProjectChangeMentionsUserJob {
            return super.new {
                // Runs first, so values the caller sets in init take precedence.
                XdUserJob.doInit(this)
                init()
            }
        }
    }
}
