/*
 * Abstract category for comments added to articles. It joins the add-entity mixin with the article
 * comment mixin, reports under predefinedFieldComments, and builds comment activity items.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.charisma.keyword.predefinedFieldComments
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleCommentActivityItem
import jetbrains.youtrack.event.category.AddEntityCategoryMixin

public abstract class AbstractArticleCommentsCategory() : AbstractEventCategory(), AddEntityCategoryMixin, ArticleCommentCategoryMixin {
    override fun getField(e: Event): IField = predefinedFieldComments
    override fun createActivity(e: Event): ArticleCommentActivityItem = ArticleCommentActivityItem(e)
    /**
     * This is the only category in this document that declares itself a group head.
     */
    override fun isGroupHead(): Boolean = true
}
