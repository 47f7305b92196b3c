/*
 * Plugs the article's draft comment into the child-entity resource machinery. Writes go through
 * doSet, and sub-resources are looked up through DelegateBasedSubResourceGetter.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntity
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory
import kotlin.reflect.KMutableProperty1
import javax.ws.rs.ForbiddenException

/**
 * The caller's draft of a new comment on an article (`articles/{id}/draftComment`): set creates or
 * updates it, null deletes it, and its own sub-resources (attachments) are below it.
 */
object ArticleDraftCommentResourceFactory : ChildEntityResourceFactory<Article, DraftArticleComment>() {
    override fun getSubResourceForEntity(parent: Article, property: KMutableProperty1<Article, DraftArticleComment?>, meta: MetaData<Article, DraftArticleComment>): Any =
        object : ChildEntity<Article, DraftArticleComment>(parent, property, meta), DelegateBasedSubResourceGetter<DraftArticleComment> {
            override fun doSet(value: DraftArticleComment?): DraftArticleComment? {
                val current = property.get(parent)
                // Clearing happens before the canComment check, so that check applies only to
                // writes of a value. With no current draft, a null value just returns null.
                if (value == null) {
                    current?.delete()
                    return null
                }
                if (!articleSecurityService.canComment(parent.xdEntity)) throw ForbiddenException("You are not allowed to comment in project ${parent.project.name}")
                // An existing draft is reused, so repeated sets update one draft. Only when there
                // is none is a new XdDraftArticleComment linked to the article and wrapped.
                val draft = current ?: XodusDatabase.wrap(DraftArticleComment::class.java, XdDraftArticleComment.new { article = parent.xdEntity }.entity)
                // The incoming fields are copied onto the stored draft, and the stored draft, not
                // value, is returned.
                return draft.also { it.updateFrom(value) }
            }
        }
}
