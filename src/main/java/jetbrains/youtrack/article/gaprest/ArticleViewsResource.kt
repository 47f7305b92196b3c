/*
 * Registers an articleViews REST root over XdArticleView entities as a Spring component.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.youtrack.article.persistent.XdArticleView
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource

import org.springframework.stereotype.Component

@Component
@Path("articleViews")
class ArticleViewsResource : XodusRootEntitySequenceResource(gapStoreProvider, XdArticleView) {
    /**
     * Adds no check of its own for updates, while read access is refused separately below.
     */
    override fun assertUpdateAccess(): Unit {
    }

    // The view collection itself is never exposed directly
    override fun assertAccess(): Unit {
        // Every read request fails with HTTP 403 Forbidden.
        throw ForbiddenException()
    }
}
