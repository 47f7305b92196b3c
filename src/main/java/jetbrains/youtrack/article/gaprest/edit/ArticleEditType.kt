/*
 * Makes the persisted XdArticleEditType enum available over REST, as the value behind
 * ArticleEditStep.type.
 */
package jetbrains.youtrack.article.gaprest.edit

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.article.persistent.edit.XdArticleEditType
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity

open class ArticleEditType(): EnumXdEntity() {

    override val xdEntity: XdArticleEditType by entityDelegate(this)

}
