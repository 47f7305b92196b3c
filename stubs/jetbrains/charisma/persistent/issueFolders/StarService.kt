// Host stand-in: each user's star tag (the tag of what the user watches).
package jetbrains.charisma.persistent.issueFolders

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdWatchRule
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

object starService {
    const val starName = "Star"

    /** The user's star tag, made on first use with a rule for new, updated and commented documents. */
    fun findOrCreateStar(user: XdUser): XdIssueTag? =
        XdIssueTag.query((XdIssueTag::name eq starName) and (XdIssueTag::owner eq user)).firstOrNull() ?: XdIssueTag.new {
            name = starName
            owner = user
            watchRules.add(XdWatchRule.new { mask = RuleType.entries.fold(0) { m, r -> m or r.mask } })
        }
}
