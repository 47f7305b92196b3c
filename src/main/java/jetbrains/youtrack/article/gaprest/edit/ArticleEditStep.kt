/*
 * Exposes a persisted article edit step to the REST layer. It is backed by XdArticleEditStep and
 * links to a parent chain, which is found through that chain's steps collection. It also holds an
 * enum type and six integer fields. updateFrom copies the type as a link and the integers as plain
 * values; the chain link is not copied.
 */
package jetbrains.youtrack.article.gaprest.edit

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.apply
import jetbrains.youtrack.article.persistent.edit.XdArticleEditStep
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.gaprest.db.util.applyLink

open class ArticleEditStep: DatabaseEntity() {

    override val xdEntity: XdArticleEditStep by entityDelegate(this)

    // Parent chain, resolved through the chain's steps collection
    var chain: ArticleEditActionChain? by nullableDelegate { parent_many_wrapper(ArticleEditActionChain::class.java, ArticleEditActionChain::steps) }

    var type: ArticleEditType? by directed_enum(ArticleEditType::class.java)
    var start: Int by integer()
    var startAdded: Int by integer()
    var startRemoved: Int by integer()
    var end: Int by integer()
    var endAdded: Int by integer()
    var endRemoved: Int by integer()

    /**
     * Grants access unconditionally, with no check of the entity or the caller.
     */
    override fun isAccessible(): Boolean = true

    override fun updateFrom(that: Entity) {
        applyLink(that, ArticleEditStep::type)
        // Each listed integer property is copied by its own apply call; an integer field left out
        // of this list is not updated by updateFrom.
        listOf(ArticleEditStep::start, ArticleEditStep::startAdded, ArticleEditStep::startRemoved,
                ArticleEditStep::end, ArticleEditStep::endAdded, ArticleEditStep::endRemoved).forEach {
            apply(that, it)
        }
    }

}
