/*
 * Serves the inline comments attached to a piece of article text metadata as a REST child
 * collection. Creation goes through doCreate, which either publishes an existing draft named by
 * the draftId request parameter or creates a fresh comment tied to the metadata's origin article.
 * Both paths first require the metadata to allow commenting and the submitted author to pass
 * authorCanComment. Lookup by id treats comments the caller cannot access as if they did not
 * exist.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.findById
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.filters.gapRequest

import kotlin.reflect.KMutableProperty1

import javax.ws.rs.ForbiddenException

object InlineArticleCommentsResourceFactory : ChildEntitySequenceResourceFactory<TextMetadata, ArticleComment>(ArticleComment::class.java) {
    override fun getSubResourceForEntity(parent: TextMetadata, property: KMutableProperty1<TextMetadata, Collection<ArticleComment>>, meta: MetaData<TextMetadata, Collection<ArticleComment>>): Any =
            object : XodusChildEntitySequenceResource<TextMetadata, ArticleComment>(parent, property, meta) {
                // Permission checks run before any draft lookup, so a forbidden user gets 403 even
                // with a valid draft id; the metadata must have an origin article because it is
                // dereferenced with !!.
                override fun doCreate(entity: ArticleComment): ArticleComment {
                    val article = parent.xdEntity.originArticle!!
                    if (parent.canComment() && authorCanComment(entity)) {
                        // When there is no current request, gapRequest is null and no draft is
                        // used.
                        val draftId = gapRequest?.getParameter("draftId")
                        // A draft given by id is published inline instead of creating a new comment
                        if (draftId != null) {
                            val draft = findById(DraftArticleComment::class, draftId)
                            // A missing draft and an inaccessible one both fall through to the
                            // same not-found error below, so callers cannot tell them apart.
                            if (draft != null && draft.canAccess()) {
                                val reported = draft.xdEntity.reportInline(parent.xdEntity)
                                // The published entity is rewrapped as a regular comment and then
                                // updated from the posted comment, so fields sent in the request
                                // override what the draft held.
                                return XodusDatabase.wrap(ArticleComment::class.java, reported.entity).apply {
                                    updateFrom(entity)
                                }
                            }
                            throw LocalizedNotFoundException("Issue.no_draft_with_id", draftId)
                        }
                        // Without a draft id, default creation runs and the new comment is then
                        // linked to the origin article captured above.
                        return super.doCreate(entity).apply {
                            this.article = XodusDatabase.wrap(Article::class.java, article.entity)
                        }
                    } else {
                        throw ForbiddenException("You are not allowed to create inline comments in project ${article.project.name}")
                    }
                }

                // Scans every comment for the id; an unknown id and an inaccessible comment raise
                // the same not-found error.
                override fun getElementById(id: String): Any =
                        all.filter { it.id == id }.firstOrNull()?.let {
                            if (it.canAccess()) {
                                getElementResource(it)
                            } else {
                                throw elementNotFound(id)
                            }
                        }
                                ?: throw elementNotFound(id)

                // Authors given without id and ringId are not checked
                private fun authorCanComment(comment: ArticleComment): Boolean {
                    // Returns false only for a resolved author who is not the logged-in user and
                    // is either banned or lacks read access or comment permission; an author that
                    // resolves to no user, or carries neither id nor ringId, yields true.
                    return if (comment.provides(ArticleComment::author)) {
                        comment.author?.takeIf { it.provides(User::id) || it.provides(User::ringId) }?.let {
                            it.find()?.xdEntity?.let { xdAuthor ->
                                when {
                                    // The logged-in user is accepted before the ban check, so
                                    // posting as oneself succeeds even if banned.
                                    xdAuthor == loggedInUser -> {
                                        true
                                    }
                                    xdAuthor.banned -> {
                                        false
                                    }
                                    else -> {
                                        // The read check falls back to the comment's own article
                                        // when there is no text metadata, but the permission test
                                        // then finds no origin article, compares null to true and
                                        // returns false.
                                        val article = comment.xdEntity.textMetadata?.parent ?: comment.xdEntity.article
                                        if (security.isAccessible(article, Operation.READ, xdAuthor) && comment.xdEntity.textMetadata?.originArticle?.let {
                                            security.hasPermission(xdAuthor, Permission.CREATE_ARTICLE_COMMENT, it.project)
                                        } == true) {
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                }
                            } ?: true
                        } ?: true
                    } else {
                        // A request that supplies no author field passes this check.
                        true
                    }
                }
            }
}
