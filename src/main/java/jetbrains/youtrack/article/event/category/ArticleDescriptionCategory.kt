/*
 * Classifies changes to an article's description member and reports them under the predefined
 * content field. It supplies two activity builders: one holds the full markup, and the other holds
 * a trimmed diff.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.charisma.keyword.predefinedFieldContent
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleTextMarkupActivityItem
import jetbrains.youtrack.article.event.activity.ArticleTrimmedDiffActivityItem
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import org.springframework.stereotype.Component

/**
 * This explicit bean name must stay equal to the string used in articleDescriptionCategory, or
 * that lookup fails.
 */
@Component("articleDescriptionCategory")
class ArticleDescriptionCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    /**
     * This is the member name the inherited member mixin compares event changes against.
     */
    override val acceptedMemberName = "description"

    override fun getField(e: Event): IField = predefinedFieldContent

    override fun createActivity(e: Event): ArticleTextMarkupActivityItem =
            ArticleTextMarkupActivityItem(e)

    /**
     * This is the alternative to createActivity that yields a trimmed diff of the description
     * instead of the full markup item.
     */
    override fun createTrimmedActivity(e: Event): ArticleTrimmedDiffActivityItem =
            ArticleTrimmedDiffActivityItem(e)
}
