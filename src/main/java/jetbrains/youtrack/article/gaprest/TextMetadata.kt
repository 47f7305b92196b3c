package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.article.XdTextMetadata

/**
 * A draft resolves through its original article; any other parent type throws ClassCastException.
 */
val XdTextMetadata.originArticle: XdArticle?
    get() = (parent as? XdArticle) ?: (parent as XdArticleDraft).originalArticle
