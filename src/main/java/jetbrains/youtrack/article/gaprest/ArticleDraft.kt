/*
 * Exposes an article draft to the REST layer, holding its dates, parent and original article, and
 * its child edit-action chains. `updateFrom` applies incoming fields in a set order. A project
 * change is checked against the caller's permissions, and an original article is copied in only
 * while the draft is new. Read and update access come from the stored draft.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.article.gaprest.edit.ArticleEditActionChain
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyChildren
import jetbrains.youtrack.gaprest.db.util.find

import kotlinx.dnq.util.isDefined

open class ArticleDraft : BaseArticle() {
    override val xdEntity: XdArticleDraft by entityDelegate()

    var created: Long by long()
    open val updated: Long by long()
    var parentArticle: Article? by directed(Article::class.java)
    var originalArticle: Article? by directed(Article::class.java)
    var editActionChains: Collection<ArticleEditActionChain> by child_many(ArticleEditActionChain::class.java, ArticleEditActionChain::parent)

    /**
     * Derived from the stored draft each time it is read; it is null when the draft has no
     * project.
     */
    open val project: Project? get() = this.xdEntity.project?.let { XodusDatabase.wrap(Project::class.java, it.entity) }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as ArticleDraft

        // A permission check runs only when the new project is non-null and either differs from
        // the current one or none is set. For example, a draft in A that is set to A is not
        // checked, one set to B is checked, and one set to null is cleared without a check.
        if (that provides ArticleDraft::project) {
            val project = that.project
            val xdProject = project?.let { Project.find(it).xdEntity }
            val draft = xdEntity
            if (xdProject != null) {
                if (draft.isDefined(XdArticleDraft::project)) {
                    if (draft.project != xdProject) {
                        assertCanCreateDrafts(xdProject)
                    }
                } else {
                    assertCanCreateDrafts(xdProject)
                }
            }
            draft.project = xdProject
        }
        if (that provides ArticleDraft::parentArticle) {
            // Becomes null when the request gives no parent, or when `find()` returns null.
            this.parentArticle = that.parentArticle?.find()
        }

        // Copying from the original happens only for a new draft, so a stored draft is never
        // overwritten from its original.
        if ((that provides ArticleDraft::originalArticle) && this.xdEntity.isNew) {
            that.originalArticle?.find()?.let {
                xdEntity.initFromOriginal(it.xdEntity)
            }
        }
        // Edit-action chains are synced as children owned through
        // `ArticleEditActionChain::parent`.
        this.applyChildren(that, ArticleDraft::editActionChains, ArticleEditActionChain::parent)
        this.apply(that, ArticleDraft::created)
    }

    /**
     * The caller must pass `assertCanAddToProject` and also hold CREATE_ARTICLE or UPDATE_ARTICLE
     * in that project; otherwise a ForbiddenException is thrown.
     */
    private fun assertCanCreateDrafts(xdProject: XdProject) {
        assertCanAddToProject(xdProject)
        if (!security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE, xdProject)
                && !security.hasPermission(loggedInUser, Permission.UPDATE_ARTICLE, xdProject)) {
            throw ForbiddenException("You can't add article to this project.")
        }
    }

    override fun isAccessible(): Boolean = isAccessible(xdEntity, Operation.READ)
    override val implicitPermittedUser: XdUser? get() = xdEntity.reporter

    open fun canUpdate() = isAccessible(xdEntity, Operation.UPDATE)
}
