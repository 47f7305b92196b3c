/*
 * When an article is removed, synchronously passes it to recentArticleService.onRemoved.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import org.springframework.stereotype.Service

@Service
open class RecentArticleRemovedListener(): SelfRegisteredXdListener<XdArticle>() {
    override fun removedSync(removed: XdArticle) {
        recentArticleService.onRemoved(removed)
    }
}
