package jetbrains.youtrack.article.gaprest.tree

import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.article.gaprest.Article

open class ProjectArticlesTree : DelegateProvider<ProjectArticlesTree>() {

    protected fun isAccessible(): Boolean = true

    /**
     * A tree is identified by its project, so its id is the project id.
     */
    fun getId() = project.id

    var project : Project by delegate()
    var tree : List<Article> by delegate()

}
