package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.notifications.analyzer.MentionReason
import kotlinx.dnq.XdEntity

/**
 * The recipient is mentioned in this article or article comment; the mappers match it to events
 * whose target is that entity.
 */
class ArticleMentionReason(entity: XdEntity) : MentionReason(entity)
