/*
 * Exposes a stored article view record as a resource entity, with its article, view type, viewer
 * type and creation time read and written through property delegates; access is always granted.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.article.persistent.XdArticleView
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink

open class ArticleView () : DatabaseEntity() {
    override val xdEntity: XdArticleView by entityDelegate()

    override fun isAccessible() = true

    var article: Article? by directed(Article::class.java)

    var viewType: ArticleViewType? by directed_enum(ArticleViewType::class.java)

    var viewerType: String? by string()

    var created: Long? by long_nullable()

    /**
     * Copies the article and view type links and the viewer type from that; created is not copied,
     * so this call leaves it unchanged.
     */
    override fun updateFrom(that: Entity) {
        applyLink(that, ArticleView::article)
        applyLink(that, ArticleView::viewType)
        apply(that, ArticleView::viewerType)
    }
}
