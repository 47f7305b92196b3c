/*
 * Wraps an XdArticleViewType entity as an enumeration-style REST entity, used as the type inside
 * each view counter.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.article.persistent.XdArticleViewType
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

open class ArticleViewType : EnumXdEntity() {

    override val xdEntity: XdArticleViewType by entityDelegate()
}
