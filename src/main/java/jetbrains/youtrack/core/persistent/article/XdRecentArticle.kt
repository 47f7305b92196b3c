/*
 * Records one user's visit to an article, or their pin of it. Both links are required and cascade,
 * so the record goes away when either the article or the user is deleted.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdNullableLongProp

/**
 * An article a user visited or pinned, with the time of the visit.
 */
class XdRecentArticle(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdRecentArticle>("RecentArticle", TransientStoreContainer)

    var article by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

    var pinned by xdBooleanProp()

    /**
     * Nullable, so a record can exist without a visit time.
     */
    var date by xdNullableLongProp()
}
