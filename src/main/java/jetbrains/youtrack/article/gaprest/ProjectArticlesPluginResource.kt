/*
 * Mounts a per-project articles resource under the project's articles path. It also supplies
 * WrapArticle, which maps stored articles to REST entities.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.gaprest.db.XodusDatabase
import org.springframework.stereotype.Component

/**
 * The articles of a project, at admin/projects/{id}/articles.
 */
@Component
class ProjectArticlesPluginResource : PluginResource<Project> {
    override val path = "articles"

    /**
     * Builds a fresh ProjectArticlesResource for each project requested.
     */
    override operator fun invoke(item: Project) = ProjectArticlesResource(item)
}

/**
 * A function object, so it can be passed directly to map, as ProjectArticlesResource.getAll does.
 */
object WrapArticle : (XdArticle) -> Article {
    override fun invoke(article: XdArticle): Article = XodusDatabase.wrap(Article::class.java, article.entity)
}
