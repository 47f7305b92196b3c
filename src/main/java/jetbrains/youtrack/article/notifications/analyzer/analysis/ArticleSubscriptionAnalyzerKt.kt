/*
 * For each subscription on an article snapshot, decides whether its owner gets a tag reason. The
 * owner's star tag supplies a watch rule whose mask must match the accumulator's change mask. The
 * owner must also be able to read the article in its project. Only then is a TagReason for this
 * article added to that user's composite reason in the result.
 */
@file:JvmName("ArticleSubscriptionAnalyzerKt")

package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResult
import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.TagReason
import kotlinx.dnq.query.firstOrNull

fun analyseSubscriptions(article: XdArticle,
                         articleSnapshot: ArticleEntitySnapshotWrapper,
                         mergeAccumulator: EventMergeAccumulator,
                         result: ArticleNotificationAnalysisResult) {
    val securityService = articleSecurityService

    for (subscription in articleSnapshot.subscriptions) {
        val recipient = subscription.owner
        val tag = starService.findOrCreateStar(recipient)
        // Only the first watch rule is used, and a missing star tag or rule skips this
        // subscription.
        val starRule = tag?.watchRules?.firstOrNull()
        if (starRule != null && match(starRule.mask, mergeAccumulator.mask)) {
            val isAccessible = try {
                // The access check runs with the recipient as temporary principal, and finally
                // unsets it even if the check throws.
                principalManager.setTemporaryServerPrincipal(recipient)
                securityService.isReadAccessibleInProjectIgnoreParent(articleSnapshot, articleSnapshot.project, recipient)
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
            if (isAccessible) {
                result.getOrCreateUserCompositeReason(recipient).addTagReason(TagReason(starRule, article.xdId))
            }
        }
    }
}

/**
 * Masks match when ByteUtil.and of the two is non-zero.
 */
private fun match(ruleMask: Int, changeMask: Int) = ByteUtil.and(ruleMask, changeMask) != 0
