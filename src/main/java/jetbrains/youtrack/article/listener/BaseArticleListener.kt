/*
 * Normalizes article and draft texts and checks and aligns parent links before constraint
 * validation, both on creation and on update. A new child copies its parent's project: articles
 * always, drafts only when they already have one. A new draft with no original article also takes
 * the parent's permitted groups and users. On update, a project that differs from the parent's is
 * rejected, and any parent chain that loops back is refused. When an article's project changes,
 * the new project is written to drafts whose parent it is and to its direct child articles. When
 * its permitted users or groups change, those drafts are realigned through ArticleVisibilityUtil.
 */
package jetbrains.youtrack.article.listener

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class BaseArticleListener : SelfRegisteredXdListener<XdBaseArticle>() {

    override fun addedSyncBeforeConstraints(added: XdBaseArticle) {
        normalizeContent(added)
        applyParent(added)
    }

    private fun applyParent(added: XdBaseArticle) {
        // A root article has no parent, so nothing is copied or checked.
        val parentArticle = added.parentArticle ?: return
        assertNoCycles(added)
        if (added is XdArticle) {
            added.project = parentArticle.project
        }
        // A draft created without a project stays without one.
        if (added is XdArticleDraft && added.project != null) {
            added.project = parentArticle.project
        }
        if (added is XdArticleDraft && added.originalArticle == null) {
            // addAll keeps whatever groups and users the draft already had.
            added.permittedGroup.addAll(parentArticle.permittedGroup)
            added.permittedUser.addAll(parentArticle.permittedUser)
        }
    }

    override fun updatedSyncBeforeConstraints(old: XdBaseArticle, current: XdBaseArticle) {
        // Other kinds of updates leave the texts untouched.
        if (old.hasChanges(XdBaseArticle::summary) || old.hasChanges(XdBaseArticle::description)) {
            normalizeContent(current)
        }
        val parentArticle = current.parentArticle
        parentArticle?.let {
            // Unlike creation, an update with a mismatched project is rejected rather than
            // corrected; drafts with a null project are exempt.
            if (current is XdArticle && parentArticle.project != current.project) {
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("BaseArticleListener.child_article_should_have_same_project_as_parent_article")))
            }
            if (current is XdArticleDraft && current.project != null && parentArticle.project != current.project) {
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("BaseArticleListener.child_article_should_have_same_project_as_parent_article")))
            }
            assertNoCycles(current)
        }
        val oldArticle = (old as? XdArticle)
        val currentArticle = current as? XdArticle
        if (oldArticle != null && currentArticle != null) {
            if (oldArticle.hasChanges(XdArticle::project)) {
                val newProject = currentArticle.project
                // Only drafts whose parent is this article and its direct child articles are
                // visited, not deeper descendants.
                XdArticleDraft.filter { it.parentArticle eq currentArticle }
                    .asSequence().forEach { it.project = newProject }
                currentArticle.childArticles.asSequence().forEach { it.project = newProject }
            }
            if (oldArticle.hasChanges(XdArticle::permittedUser) || oldArticle.hasChanges(XdArticle::permittedGroup)) {
                // The matching drafts are collected into a list before each one is realigned.
                XdArticleDraft.query(XdArticleDraft::parentArticle eq currentArticle)
                    .toList().forEach { ArticleVisibilityUtil.alignChildVisibility(it, currentArticle) }
            }
        }
    }

    /**
     * Walks up the ancestor chain and rejects it when it leads back to the article it started from.
     */
    private fun assertNoCycles(article: XdBaseArticle, start: XdBaseArticle = article) {
        val parent = article.parentArticle ?: return
        // Example: with A's parent B and B's parent A, the call starts at A, finds parent B,
        // recurses into B, finds parent A equal to the start, and throws.
        if (parent == start) {
            throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("BaseArticleListener.no_cycles")))
        }
        assertNoCycles(parent, start)
    }

    // Empty texts are stored as null; line breaks in the summary become spaces
    private fun normalizeContent(article: XdBaseArticle) {
        // A "\r\n" pair counts as a single break, so "a\r\nb" becomes "a b".
        article.summary = if (article.summary.isNullOrEmpty()) null else article.summary?.replace(Regex("\\r\\n|\\r|\\n"), " ")
        article.description = if (article.description.isNullOrEmpty()) null else article.description
    }
}
