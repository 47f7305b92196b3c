/*
 * Exposes a stored article edit action chain as a REST entity: a child of an ArticleDraft that
 * holds a mode, owned steps and two offset collections, each delegated to the backing database
 * entity. updateFrom copies the mode link from another chain and applies its steps, begin offsets
 * and result offsets as children.
 */
package jetbrains.youtrack.article.gaprest.edit

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.article.gaprest.ArticleDraft
import jetbrains.youtrack.article.persistent.edit.XdArticleEditActionChain
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.helpers.parent_many
import jetbrains.youtrack.gaprest.db.util.applyChildren
import jetbrains.youtrack.gaprest.db.util.applyLink

open class ArticleEditActionChain : DatabaseEntity() {
    /**
     * Returns true with no further check, so this entity is accessible in every case.
     */
    override fun isAccessible(): Boolean {
        return true
    }

    override val xdEntity: XdArticleEditActionChain by entityDelegate()

    var parent: ArticleDraft? by parent_many(ArticleDraft::editActionChains)

    var mode: ArticleEditMode? by directed_enum(ArticleEditMode::class.java)

    var steps: Collection<ArticleEditStep> by child_many(ArticleEditStep::class.java, ArticleEditStep::chain)

    var beginOffsets: Collection<ArticleEditOffset> by directed_many(ArticleEditOffset::class.java)

    var resultOffsets: Collection<ArticleEditOffset> by directed_many(ArticleEditOffset::class.java)

    override fun updateFrom(that: Entity) {
        that as ArticleEditActionChain
        applyLink(that, ArticleEditActionChain::mode)
        // Steps are passed with their chain back-reference so each applied step is linked to this
        // chain; the offset collections get no back-reference.
        applyChildren(that, ArticleEditActionChain::steps, ArticleEditStep::chain)
        applyChildren(that, ArticleEditActionChain::beginOffsets)
        applyChildren(that, ArticleEditActionChain::resultOffsets)
    }
}
