// Host stand-in: the sources of inbox messages (subscriptions, mentions, reactions), their providers and id prefixes.
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.notifications.analyzer.ReactionReason
import jetbrains.youtrack.notifications.persistence.ThreadProvider
import kotlinx.dnq.XdEntity

abstract class SubscriptionMessageSource {
    abstract val id: String
    abstract val ordinal: Int
    abstract val messageIdPrefix: String
    abstract val threadProvider: ThreadProvider
}

abstract class AbstractMentionThreadMessageSource {
    abstract val id: String
    abstract val ordinal: Int
    abstract val messageIdPrefix: String
    abstract fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason
    abstract fun isTargetDeleted(xdTarget: XdEntity): Boolean
    abstract fun getThreadProvider(): ThreadProvider
}

abstract class AbstractReactionThreadMessageSource {
    abstract val id: String
    abstract val ordinal: Int
    abstract val messageIdPrefix: String
    open fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason = ReactionReason(xdTarget as XdComment)
    abstract fun isTargetDeleted(xdTarget: XdEntity): Boolean
    abstract fun getThreadProvider(): ThreadProvider
}
