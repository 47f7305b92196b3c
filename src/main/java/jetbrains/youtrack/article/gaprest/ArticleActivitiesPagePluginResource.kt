/*
 * Serves an article's activity feed as one page under the "activitiesPage" path. invoke reads the
 * paging, diff and activity options from the request through the ActivityParamExtractable helpers,
 * and builds an event selector for the article's entity. It then bundles all of these into an
 * ActivityPageResource.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.event.gaprest.impl.ActivityPageResource
import jetbrains.youtrack.event.gaprest.impl.ActivityParamExtractable
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Component

@Component
@RestInternal
class ArticleActivitiesPagePluginResource : ActivityParamExtractable, PluginResource<Article> {
    override val path = "activitiesPage"

    override operator fun invoke(item: Article): Any {
        val reverse = extractReverseParam()
        val trimDiff = extractTrimDiffParam()
        val selector = extractEventSelector(item.entity)
        // The reverse flag is read first because the cursor extraction depends on it.
        val cursor = extractCursorParam(reverse)
        val activity = extractActivityParam()
        return ActivityPageResource(selector, cursor, trimDiff, reverse, activity)
    }
}
