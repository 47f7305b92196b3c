package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N

// Attachments removed from a comment are deleted together with that comment
val XdBaseArticleComment.removedAttachments by xdLink0_N(XdBaseArticleAttachment::removedFromComment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
/**
 * Reverse side of permittedGroups, so each group links back to the attachments that list it.
 */
private val XdUserGroup.securedArticleAttachments by xdLink0_N(XdBaseArticleAttachment::permittedGroups)
/**
 * Same reverse link for users named in permittedUsers.
 */
private val XdUser.visibleArticleAttachments by xdLink0_N(XdBaseArticleAttachment::permittedUsers)
