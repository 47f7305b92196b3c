/*
 * Adds to XdUser a nullable Long property, lastNotifiedArticleSubscription, unset by default.
 */
@file:JvmName("XdArticleThreadKt")

package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.xdNullableLongProp

var XdUser.lastNotifiedArticleSubscription by xdNullableLongProp()
