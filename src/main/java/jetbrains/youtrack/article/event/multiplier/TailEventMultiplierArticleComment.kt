/*
 * Spring component that adapts the shared comment tail multiplier to article comments by supplying
 * their entity type and the database name of their text property.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.rollback.TailEventMultiplierAbstractComment
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import org.springframework.stereotype.Component

@Component
class TailEventMultiplierArticleComment : TailEventMultiplierAbstractComment() {
    override val targetEntityType: String by lazy { XdArticleComment.entityType }

    override val propName: String by lazy { XdArticleComment::text.getDBName(XdArticleComment::class.entityType) }
}
