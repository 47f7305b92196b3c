/*
 * Adds the reverse side of the thread's recipient link to users, so deleting a user also deletes
 * their article email threads.
 */
@file:JvmName("XdArticleEmailThreadKt")

package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N

val XdUser.articleEmailThreads by xdLink0_N(XdArticleEmailThread::recipient, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
