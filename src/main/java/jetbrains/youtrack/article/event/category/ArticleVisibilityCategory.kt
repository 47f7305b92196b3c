/*
 * Handles visibility changes on articles through VisibilityCategoryMixin. This class adds only the
 * field lookup, and everything else is inherited.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Component

@Component
class ArticleVisibilityCategory: AbstractEventCategory(), VisibilityCategoryMixin, ArticleCategoryMixin {
    /**
     * The return type is inferred as IField from the cast.
     */
    override fun getField(e: Event) = ServiceLocator.getBean("predefinedFieldVisibleTo") as IField
}
