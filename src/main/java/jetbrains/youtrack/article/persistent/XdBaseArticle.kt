package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * Deleting either a group or an article only clears the link, never the other entity.
 */
val XdUserGroup.securedArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedGroup,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * Same clearing on both ends, for single users.
 */
val XdUser.visibleArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedUser,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)
