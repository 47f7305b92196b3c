/*
 * Exposes a project and a list of articles as a resource whose id is the project's id and which is
 * always accessible; both properties are stored through delegates.
 */
package jetbrains.youtrack.article.gaprest.tree

import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.article.gaprest.Article

open class ProjectArticlesTree : DelegateProvider<ProjectArticlesTree>() {

    override fun isAccessible(): Boolean = true

    override val id: String get() = project.id

    var project : Project by delegate()
    var tree : List<Article> by delegate()

}
