/*
 * Exposes an article edit offset record as a REST entity with four integer fields, backed by an
 * XdArticleEditOffset, and lets another entity's values overwrite those fields.
 */
package jetbrains.youtrack.article.gaprest.edit

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.integer
import jetbrains.youtrack.article.persistent.edit.XdArticleEditOffset
import jetbrains.youtrack.gaprest.db.DatabaseEntity

open class ArticleEditOffset : DatabaseEntity() {
    override val xdEntity by entityDelegate<XdArticleEditOffset>()

    var originalRangeStart by integer()
    var originalRangeEnd by integer()
    var resultOffset by integer()
    var atomicNodeSize by integer()

    /**
     * Returns true for every caller without looking at the entity.
     */
    override fun isAccessible(): Boolean = true

    // Copies each offset property from the given entity onto this one.
    override fun updateFrom(that: Entity) {
        // A property left out of this list is never copied, so each new field must be added here.
        listOf(
                ArticleEditOffset::originalRangeStart,
                ArticleEditOffset::originalRangeEnd,
                ArticleEditOffset::resultOffset,
                ArticleEditOffset::atomicNodeSize
        ).forEach { apply(that, it) }
    }
}
