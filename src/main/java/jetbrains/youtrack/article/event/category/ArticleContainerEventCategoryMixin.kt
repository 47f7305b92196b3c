package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory

/**
 * Categories of the events in an article's history: those of the article itself, of its
 * attachments and of its comments. Each sub-mixin names the target type, how the target is shown
 * and which proxy event guards it.
 */
public interface ArticleContainerEventCategoryMixin : EventCategory
