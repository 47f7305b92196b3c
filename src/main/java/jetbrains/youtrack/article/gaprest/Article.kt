/*
 * Exposes a persisted article to the REST layer, mapping fields to the stored article through
 * delegates, some read-only and some writable. Comments go through a filter, so a reader only sees
 * comments they may access. `updateFrom` copies fields from an incoming article in a set order,
 * and checks the project before it assigns it. Permission checks use the stored article and either
 * the READ or the UPDATE operation.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.findCommentDraft
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.notifications.isWatched
import jetbrains.youtrack.article.notifications.unwatch
import jetbrains.youtrack.article.notifications.watch
import jetbrains.youtrack.article.persistent.pinnedComments
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.helpers.filtered
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.find
import javax.ws.rs.NotFoundException
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.isNotEmpty

/**
 * Keeps a comment only if it is an `ArticleComment`, has no `textMetadata`, and the caller passes
 * `canAccess()`; any other object is dropped.
 */
val articleCommentSecurityFilter: (Article, Any?) -> Boolean = { _, comment ->
    comment is ArticleComment && comment.textMetadata == null && comment.canAccess()
}

/**
 * An article as the REST API shows it.
 */
open class Article : BaseArticle() {
    override val xdEntity: XdArticle by entityDelegate()

    /**
     * The reporter gets access through this property as well as through the operation checks.
     */
    override val implicitPermittedUser: XdUser?
        get() = xdEntity.reporter

    /**
     * The link is private so the `project` property can return a non-null value.
     */
    private val projectLink = directed(Project::class.java)

    /**
     * The getter asserts with `!!`, so reading this throws when no project is linked.
     */
    var project: Project
        get() = projectLink.getValue(this, Article::project)!!
        set(value) = projectLink.setValue(this, Article::project, value)

    val idReadable: String by readOnlyDelegate { xdEntity.idReadable }

    var summaryHighlightQuery: String? by nullableDelegate()

    var parentArticle: Article? by directed(Article::class.java)

    var childArticles: Collection<Article>? by nullableDelegate { directed_many(Article::class.java) }

    val hasChildren: Boolean by readOnlyDelegate { xdEntity.childArticles.isNotEmpty }

    var ordinal: Long by long()

    val created: Long by readOnlyDelegate { xdEntity.created }

    val updated: Long by readOnlyDelegate { xdEntity.updated }

    val updatedBy: User? by readOnlyDelegate { XodusDatabase.wrap(User::class.java, xdEntity.updatedBy.entity) }

    /**
     * Children are filtered with `articleCommentSecurityFilter` and served through
     * `articleCommentsResourceFactory`.
     */
    var comments: Collection<ArticleComment> by child_many(ArticleComment::class.java, ArticleComment::article)
        .filtered(articleCommentSecurityFilter).resource(articleCommentsResourceFactory)

    /**
     * Wraps the draft that `findCommentDraft` returns, or gives null when there is none; it is
     * exposed through `ArticleDraftCommentResourceFactory`.
     */
    var draftComment: DraftArticleComment? by readOnlyDelegate {
        xdEntity.findCommentDraft()?.let { XodusDatabase.wrap(DraftArticleComment::class.java, it.entity) }
    }.resource(ArticleDraftCommentResourceFactory)

    /**
     * Filters only by `canAccess()`, not by `textMetadata`, unlike the filter on `comments`.
     */
    val pinnedComments: List<ArticleComment> by readOnlyDelegate {
        xdEntity.pinnedComments.map { XodusDatabase.wrap(ArticleComment::class.java, it.entity) }.filter { it.canAccess() }
    }

    /** Whether the caller watches the article; setting it watches or unwatches. */
    var hasStar: Boolean by object : GapDelegate<Entity, Boolean>() {
        // Reads the watch state from the stored article; writing true calls `watch()`, and false
        // calls `unwatch()`.
        override fun read(thisRef: DatabaseEntity, name: String) = (thisRef as Article).xdEntity.isWatched()
        override fun write(thisRef: DatabaseEntity, name: String, value: Boolean) = (thisRef as Article).xdEntity.run { if (value) watch() else unwatch() }
    }

    override fun isAccessible() = xdEntity.isAccessible(Operation.READ)

    open fun canUpdate() = xdEntity.isAccessible(Operation.UPDATE)

    /** Any reader may watch the article. */
    open fun canUpdateProperty(property: KProperty1<*, *>) = property == Article::hasStar || canUpdate()

    /**
     * Base fields are copied first; then the project, parent, ordinal and star are applied only
     * where the incoming entity supplies them.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as Article
        if (that provides Article::project) {
            // The incoming project is resolved to a stored one, and a NotFoundException is thrown
            // if that fails; `assertCanAddToProject` runs before assignment, so a rejected project
            // is never set.
            val project = that.project.find() ?: throw NotFoundException("Project not found")
            assertCanAddToProject(project.xdEntity)
            this.project = project
        }
        applyLink(that, Article::parentArticle)
        apply(that, Article::ordinal)
        apply(that, Article::hasStar)
    }
}
