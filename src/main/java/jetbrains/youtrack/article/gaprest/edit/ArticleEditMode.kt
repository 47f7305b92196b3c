/*
 * Wraps the stored article edit mode enum value as a REST entity backed by its database entity.
 */
package jetbrains.youtrack.article.gaprest.edit

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.article.persistent.edit.XdArticleEditMode
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

open class ArticleEditMode : EnumXdEntity() {
    override val xdEntity: XdArticleEditMode by entityDelegate()
}
