/*
 * Exposes an article's activities under the "activities" path. invoke wraps the article's
 * underlying entity in a ContainerActivitiesResource and reads no request parameters itself.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.event.gaprest.impl.ActivityParamExtractable
import jetbrains.youtrack.event.gaprest.impl.ContainerActivitiesResource
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Component

@Component
@RestInternal
class ArticleActivitiesPluginResource : ActivityParamExtractable, PluginResource<Article> {
    override val path = "activities"

    override operator fun invoke(item: Article) = ContainerActivitiesResource(item.entity)
}
