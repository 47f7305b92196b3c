/*
 * Serves the logged-in user's recent-articles list over REST at users/me/recent/articles. Reads
 * come from recentArticleService. Every write path changes both the service and that user's stored
 * XdRecentArticle rows, so the two stay in step. Replacing the list clears both, re-adds each
 * given item and then returns the reloaded list. Update, replace and delete are refused with
 * ForbiddenException for guest users.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.components.EntityCreator
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.youtrack.article.persistent.recentArticleService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.article.XdRecentArticle
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.persistent.tryFindById

import kotlin.reflect.KClass

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import org.springframework.stereotype.Component

@Component
@Path("users/me/recent/articles")
@Produces(MediaType.APPLICATION_JSON)
@RestInternal
class RecentArticlesResource : RootEntitySequenceResource<RecentArticle>, EntityCreator<RecentArticle>, SequenceReplacer<RecentArticle> {
    override val baseType: KClass<RecentArticle>
        get() = RecentArticle::class

    override fun getAll() = recentArticleService.loadUserRecentItems(loggedInUser).asSequence()
    /**
     * Clearing the service and the stored rows first makes this a full replacement rather than a
     * merge. Each new item is then added through update, and the result is read back with getAll
     * instead of echoing newValue.
     */
    override fun doSet(newValue: List<RecentArticle>): Sequence<RecentArticle> {
        recentArticleService.drop(loggedInUser)
        XdRecentArticle.filter { it.user eq loggedInUser }.asSequence().forEach {
            it.delete()
        }
        newValue.forEach {
            val article = recentArticleService.findItem(it)
            recentArticleService.update(it.extractData(article), loggedInUser)
        }
        return getAll()
    }

    override fun getElementById(id: String): Any {
        // An unknown id fails with NotFoundException, while a known article whose recent entry the
        // user cannot access fails through elementNotFound.
        val article = XdArticle.tryFindById(id) ?: throw NotFoundException()
        val entity: RecentArticle = recentArticleService.loadRecentItem(article)
        if (entity.canAccess()) {
            return super.getElementResource(entity)
        } else {
            throw elementNotFound(id)
        }
    }

    override fun doApply(entity: RecentArticle): RecentArticle {
        val article = recentArticleService.findItem(entity)
        recentArticleService.update(entity.extractData(article), loggedInUser)
        return recentArticleService.loadRecentItem(article)
    }

    override fun assertDeleteAccess(entity: RecentArticle?) = assertUpdateAccess()
    override fun assertUpdateAccess() = assertNotGuest()
    override fun assertReplaceAccess() = assertNotGuest()
    override fun doDelete(entity: RecentArticle) {
        // An id that names no article ends the delete quietly; otherwise the first matching stored
        // row and the service entry are both removed.
        val article = entity.id.let { XdArticle.tryFindById(it) } ?: return
        XdRecentArticle.filter { it.user eq loggedInUser and (it.article eq article) }.firstOrNull()?.delete()
        recentArticleService.remove(loggedInUser, article)
    }

    private fun assertNotGuest() = if (loggedInUser.isGuest) throw ForbiddenException("Guest user can have no recent articles") else Unit
}
