/*
 * Builds the activities page for a comment on an article by wrapping the request parameters, and
 * an event selector scoped to both the article and comment entities, in an ActivityPageResource.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.PluginChildResource
import jetbrains.youtrack.event.gaprest.impl.ActivityPageResource
import jetbrains.youtrack.event.gaprest.impl.ActivityParamExtractable
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Service

@Service
@RestInternal
class ArticleCommentActivitiesPagePluginResource : PluginChildResource<Article, ArticleComment>, ActivityParamExtractable {
    override val path = "activitiesPage"

    override fun invoke(parent: Article, child: ArticleComment): Any {
        // This is read first because the cursor is extracted with the reverse flag as input.
        val reversed = extractReverseParam()
        val trimDiff = extractTrimDiffParam()
        return ActivityPageResource(
                extractEventSelector(parent.entity, child.entity),
                extractCursorParam(reversed),
                trimDiff,
                reversed,
                extractActivityParam()
        )
    }
}
