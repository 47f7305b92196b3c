// Host stand-in: the host's query engine, as far as the module asks it for entity type ids.
package jetbrains.charisma.persistent.queries

import jetbrains.youtrack.article.persistent.XdArticleComment
import kotlinx.dnq.store.container.StaticStoreContainer

open class YouTrackTransientQueryEngine {
    fun getArticleCommentType(): Int = StaticStoreContainer.store.persistentStore.computeInReadonlyTransaction {
        StaticStoreContainer.store.persistentStore.getEntityTypeId(XdArticleComment.entityType)
    }
}
