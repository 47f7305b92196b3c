/*
 * Exposes a stored article entity as a REST resource whose properties are delegates that read and
 * write the underlying database entity. Subclasses supply that entity and an optional user who is
 * always treated as permitted. Some values depend on the current HTTP request: visibility changes
 * can cascade to child articles, and visibility options take paging and prefix parameters from the
 * query. When a client sends an article, updateFrom copies the editable fields onto this one.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.ActionsDelegate
import jetbrains.charisma.persistent.EntityAction
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.TagsIterable
import jetbrains.charisma.persistent.app.WidgetView
import jetbrains.charisma.persistent.app.mapEmbeddings
import jetbrains.charisma.persistent.app.widgetsProvider
import jetbrains.charisma.persistent.issueFolders.Tag
import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.charisma.persistent.visibility.VisibilityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.components.impl.delegate.SingleValueResourceFactory
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.api.service.markupRenderFactory
import jetbrains.youtrack.article.listener.ArticleVisibilityUtil
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.bidir_collection
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.applyChildren
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.gaprest.exception.LocalizedForbiddenException
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.spring.controller.BaseApplication
import kotlin.reflect.KProperty
import kotlinx.dnq.query.toList

abstract class BaseArticle() : DatabaseEntity() {
    abstract override val xdEntity: XdBaseArticle
    /**
     * When non-null, this user is wrapped as a User and reported by the visibility delegate as
     * implicitly permitted; when null, that list is empty.
     */
    abstract val implicitPermittedUser: XdUser?

    open var reporter: User? by directed(User::class.java)
    var visibility: Visibility? by nullableDelegate {
        object : VisibilityDelegate<BaseArticle>() {
            override val groupPropertyName: String = "securedArticles"

            override val userPropertyName: String = "visibleArticles"

            override fun isSecured(thisRef: BaseArticle) = thisRef.xdEntity.isSecured

            /**
             * Making the article visible to all users is done by removing its visibility settings
             * on the entity.
             */
            override fun setVisibleToAllUsers(thisRef: BaseArticle) {
                thisRef.xdEntity.removeVisibilitySettings()
            }

            override fun getImplicitPermittedUsers(thisRef: BaseArticle): List<User> {
                val implicitPermittedUser = thisRef.implicitPermittedUser
                val permittedUser = implicitPermittedUser?.let { XodusDatabase.wrap(User::class.java, implicitPermittedUser.entity) }
                return listOfNotNull(permittedUser)
            }

            /**
             * The base setter stores the new visibility first, so the cascade below aligns
             * children with the value just written.
             */
            override fun setValue(thisRef: BaseArticle, property: KProperty<*>, value: Visibility?) {
                super.setValue(thisRef, property, value)
                // With no current request or no applyToChildren parameter this is false;
                // String.toBoolean yields true only for "true" in any letter case.
                val applyToChildren = BaseApplication.getRequest()?.getParameter("applyToChildren")?.toBoolean() ?: false
                if (applyToChildren) {
                    val xdEntity = this@BaseArticle.xdEntity
                    // Only XdArticle entities have their children's visibility aligned; other
                    // article kinds skip the cascade.
                    if (xdEntity is XdArticle) {
                        ArticleVisibilityUtil.alignChildrenVisibility(xdEntity)
                    }
                }
            }
        }
    }

    @RestInternal
    open val widgets: Iterable<WidgetView> by readOnlyDelegate(widgetsProvider.resourceFactory) { widgetsProvider.getArticleWidgets(xdEntity) }

    @RestInternal
    var markdownEmbeddings: Collection<ArticleWidgetEmbedding> by child_many(ArticleWidgetEmbedding::class.java, ArticleWidgetEmbedding::targetEntity)

    /**
     * Reading this requires an active request, since getNotNullRequest is used; a missing or
     * non-numeric $visibilitySkip or $visibilityTop becomes null, so "abc" is passed as null.
     */
    val visibilityOptions: ArticleVisibilityOptions by readOnlyDelegate {
        val req = BaseApplication.getNotNullRequest()
        ArticleVisibilityOptions(
                xdEntity,
                req.getParameter("visibilityPrefix"),
                req.getParameter("\$visibilitySkip")?.toIntOrNull(),
                req.getParameter("\$visibilityTop")?.toIntOrNull()
        )
    }.resource(SingleValueResourceFactory())

    var tags: Collection<Tag> by bidir_collection(Tag::class.java, "articles") { source: BaseArticle, name: String, oppositeName: String, type: Class<out Tag>? ->
        object : TagsIterable<BaseArticle>(source, name, oppositeName, type) {
            // Each tag is checked for this article before tagging or untagging; a refusal throws a
            // localized forbidden error.
            override fun assertCanTagUntag(element: XdIssueTag) {
                if (!element.canTagUntagArticle(source.xdEntity)) {
                    throw LocalizedForbiddenException("Issue.cant_tag_issue")
                }
            }

            // The full tag list comes from the entity's own tags query, read when it is called.
            override fun getAllTags(): List<XdIssueTag> {
                return this@BaseArticle.xdEntity.tags.toList()
            }
        }
    }

    var summary: String? by string()

    /**
     * The content property is stored under the entity's "description" field.
     */
    var content: String? by text().by("description")

    /**
     * Rendered on every read using the current user's profile settings, with the entity as text
     * context.
     */
    open val renderedContent: String by readOnlyDelegate {
        markupRenderFactory.createBuilder()
                .contextTextContainer(xdEntity)
                .useSettingFromCurrentUserProfile()
                .render(xdEntity)
    }

    var attachments: Collection<ArticleAttachment> by directed_many(ArticleAttachment::class.java).resource(ArticleAttachmentResourceFactory)

    @RestInternal
    var mentionedUsers: Collection<User> by directed_many(User::class.java)

    @RestInternal
    var mentionedIssues: Collection<Issue> by directed_many(Issue::class.java)

    @RestInternal
    var mentionedArticles: Collection<Article> by directed_many(Article::class.java)

    @RestInternal
    val applicableActions: List<EntityAction> by ActionsDelegate {
        val project = xdEntity.project
        project?.let { this to project }
    }

    var textMetadatas: Collection<TextMetadata> by child_many(TextMetadata::class.java, TextMetadata::parent)

    /**
     * The base class copies its fields first; the cast then throws ClassCastException if the
     * argument is not a BaseArticle.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)

        that as BaseArticle
        apply(that, BaseArticle::summary)
        apply(that, BaseArticle::content)
        apply(that, BaseArticle::visibility)
        // Incoming tags are resolved through findSecured before being applied.
        applyCollection(that, BaseArticle::tags) { it.tags.map { tag -> tag.findSecured() } }
        // Text metadata entries are applied as children, linked back through their parent
        // property.
        applyChildren(that, BaseArticle::textMetadatas, TextMetadata::parent)
        // Incoming widget embeddings are converted by mapEmbeddings before the collection is
        // replaced.
        applyCollection(that, BaseArticle::markdownEmbeddings) { it.markdownEmbeddings.mapEmbeddings() }
    }

    /**
     * Checks that the logged-in user has CREATE_ARTICLE in the given project and throws
     * ForbiddenException otherwise; nothing is changed either way.
     */
    fun assertCanAddToProject(project: XdProject) {
        if (!security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE, project)) {
            throw ForbiddenException("You can't add article to this project.")
        }
    }
}
