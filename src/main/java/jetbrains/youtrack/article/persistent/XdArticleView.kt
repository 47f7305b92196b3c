/*
 * Records one view of an article: the viewed article, a required view kind, an automatic creation
 * timestamp and a free-form viewer type string, stored through TransientStoreContainer.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

class XdArticleView(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdArticleView>("ArticleView", TransientStoreContainer) {
        // Stamps the creation time before applying the caller's initializer
        override fun new(init: XdArticleView.() -> Unit): XdArticleView {
            // Because init runs after the timestamp is set, a caller's initializer can still
            // overwrite created.
            return super.new {
                created = DateTime.now()
                init()
            }
        }
    }

    /**
     * With CASCADE, deleting the article also deletes its view records.
     */
    var article by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
    var viewType by xdLink1(XdArticleViewType)
    var created by xdDateTimeProp()
    var viewerType by xdStringProp()
}
