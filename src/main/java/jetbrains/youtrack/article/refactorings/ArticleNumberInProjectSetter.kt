/*
 * Gives an article the next number in its project, taken from the shared article number provider.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.core.persistent.articleNumberProvider
import jetbrains.youtrack.article.persistent.XdArticle

internal object ArticleNumberInProjectSetter : (XdArticle) -> Unit by { article ->
    article.numberInProject = articleNumberProvider.next(article.project)
}
