/*
 * Serves an article's comments as a REST child resource and is registered as a Spring service. The
 * factory builds an anonymous resource for each parent article. Creating a comment first checks
 * that the caller may comment and that any other named author may too. It then either turns the
 * draft comment named by the request's draftId parameter into the new comment, or falls back to
 * the default creation. Lookup by id returns only comments the caller can access.
 */
package jetbrains.youtrack.article.gaprest

import java.util.Locale
import javax.ws.rs.ForbiddenException
import jetbrains.charisma.main.findById
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.plugin.PluggableChildResource
import jetbrains.charisma.plugin.PluggableChildResourceResourceFactory
import jetbrains.charisma.plugin.PluginChildResource
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlin.reflect.KMutableProperty1
import org.springframework.stereotype.Service

private val targetType = ArticleComment::class.java

@Service
class ArticleCommentsResourceFactory : PluggableChildResourceResourceFactory<Article, ArticleComment>(targetType) {
    override fun getPluggableChildResource(parent: Article,
                                           property: KMutableProperty1<Article, Collection<ArticleComment>>,
                                           meta: MetaData<Article, Collection<ArticleComment>>,
                                           pluginResourcesMap: Map<String, PluginChildResource<in Article, in ArticleComment>>
    )
            : PluggableChildResource<Article, ArticleComment> {
        return object : PluggableChildResource<Article, ArticleComment>(parent, property, meta, pluginResourcesMap) {
            override fun doCreate(value: ArticleComment): ArticleComment {
                // Both checks must pass; if either fails, nothing is created and
                // ForbiddenException is thrown.
                return if (articleSecurityService.canComment(parent.xdEntity) && authorCanComment(value)) {
                    // gapRequest may be null, and then so is draftId, which leads to the default
                    // creation path.
                    val draftId = gapRequest?.getParameter("draftId")
                    if (draftId != null) {
                        val draft = findById(DraftArticleComment::class, draftId)
                        // A missing draft and an inaccessible one raise the same not-found error.
                        if (draft == null || !draft.canAccess()) {
                            throw LocalizedNotFoundException("Issue.no_draft_with_id", draftId)
                        } else {
                            // The draft entity itself becomes the new comment
                            val newComment = XodusDatabase.wrap(ArticleComment::class.java, draft.xdEntity.report().entity)
                            // The draft keeps its entity, is updated from the submitted value and
                            // is returned without calling super.doCreate.
                            newComment.updateFrom(value)
                            newComment
                        }
                    } else {
                        super.doCreate(value)
                    }
                } else {
                    throw ForbiddenException("You are not allowed to create article in project ${parent.project.name}")
                }
            }

            /**
             * Returns true when no author is given, when the author resolves to the logged-in
             * user, or when the author cannot be resolved at all. For example, an author given by
             * the id of another user who is banned yields false.
             */
            private fun authorCanComment(value: ArticleComment): Boolean {
                if (value.provides(ArticleComment::author)) {
                    // An author given without id and ringId is not checked
                    if (value.author?.provides(User::id) == false && value.author?.provides(User::ringId) == false) {
                        return true
                    }
                    // If find resolves no user, xdAuthor is null and the method falls through to
                    // true.
                    val xdAuthor = value.author?.find()?.xdEntity
                    if (xdAuthor != null && xdAuthor != loggedInUser) {
                        if (xdAuthor.banned) return false
                        return security.isAccessible(parent.xdEntity, Operation.READ, xdAuthor)
                                && security.hasPermission(xdAuthor, Permission.CREATE_ARTICLE_COMMENT, parent.project.xdEntity)
                    }
                }
                return true
            }

            override fun getElementById(id: String): Any {
                // Scans every comment from getAll linearly for a matching id.
                val value = getAll().find { it.id == id }
                return if (value != null) {
                    // An inaccessible comment is reported exactly like a missing one.
                    if (value.canAccess()) getElementResource(value)
                    else throw elementNotFound(id)
                } else {
                    throw elementNotFound(id)
                }
            }
        }
    }
}

val articleCommentsResourceFactory: ArticleCommentsResourceFactory
    get() {
        val name = ArticleCommentsResourceFactory::class.java.simpleName
        // The bean name is the class's simple name with its first character lowercased, so
        // "ArticleCommentsResourceFactory" becomes "articleCommentsResourceFactory". Locale.ROOT
        // keeps the lowercasing independent of the default locale.
        return ServiceLocator.getBean(name.take(1).lowercase(Locale.ROOT) + name.drop(1)) as ArticleCommentsResourceFactory
    }
