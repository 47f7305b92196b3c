package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.activity.ArticleMentionActivityItem
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@RestInternal
@Component
class ArticleMentionCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    /**
     * The member name comes from the mapped property's database name, so renaming mentionedUsers
     * keeps this match in step with storage.
     */
    override val acceptedMemberName = XdArticle::mentionedUsers.getDBName()

    override fun createActivity(e: Event): ArticleMentionActivityItem {
        return ArticleMentionActivityItem(e)
    }
}
