/*
 * Builds the REST child resource for the caller's draft comment on a TextMetadata as an anonymous
 * ChildEntity that also mixes in Xodus deletion, Xodus creation and delegate-based sub-resource
 * lookup. Writing the property reads the current comment, compares it with the new value, and then
 * deletes, creates or replaces it. Deleting a comment whose parent metadata is itself a draft
 * removes that metadata as a whole. Nested paths go to the delegate getter.
 */
package jetbrains.youtrack.article.gaprest

import java.lang.reflect.InvocationTargetException

import javax.ws.rs.Path
import javax.ws.rs.PathParam

import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntity
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.deleteAsDraft
import jetbrains.youtrack.article.persistent.isDraft
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntityCreator
import jetbrains.youtrack.gaprest.db.resource.XodusEntityDeleter

import kotlin.reflect.KMutableProperty1

/**
 * Exposes the caller's own draft comment in a TextMetadata's thread as a child REST resource.
 */
object InlineDraftArticleCommentResourceFactory : ChildEntityResourceFactory<TextMetadata, DraftArticleComment>() {
    override fun getSubResourceForEntity(parent: TextMetadata, property: KMutableProperty1<TextMetadata, DraftArticleComment?>, meta: MetaData<TextMetadata, DraftArticleComment>): Any {
        return object : ChildEntity<TextMetadata, DraftArticleComment>(parent, property, meta),
                XodusEntityDeleter<DraftArticleComment>,
                XodusChildEntityCreator<DraftArticleComment>,
                DelegateBasedSubResourceGetter<DraftArticleComment> {
            override fun doSet(value: DraftArticleComment?): DraftArticleComment? {
                // Unwraps a reflective InvocationTargetException so the caller sees the exception
                // the property getter actually threw.
                val oldValue = try {
                    property.get(parent)
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
                // Old and new are both null leads to the else branch, which changes nothing and
                // returns null.
                return when {
                    oldValue != null && value == null -> {
                        doDelete(oldValue)
                        null
                    }
                    oldValue == null && value != null -> doCreate(value)
                    oldValue != null && value != null -> {
                        // The new comment is created before the old one is removed, so if creation
                        // throws, the old comment is still there.
                        val entity = doCreate(value)
                        // Deletes the old entity directly rather than through doDelete, so a
                        // replace never removes the draft metadata.
                        oldValue.xdEntity.delete()
                        entity
                    }
                    else -> null
                }
            }

            override fun doDelete(entity: DraftArticleComment) {
                // A draft metadata is removed as a whole instead of deleting just the comment
                val xdMetadata = parent.xdEntity
                if (xdMetadata.isDraft()) {
                    xdMetadata.deleteAsDraft()
                }
                else {
                    entity.delete()
                }
            }

            /**
             * The override exists to carry the JAX-RS path annotation, and the qualified super
             * call picks the DelegateBasedSubResourceGetter implementation.
             */
            @Path("{path}")
            override fun getSubResource(@PathParam("path") path: String): Any {
                return super<DelegateBasedSubResourceGetter>.getSubResource(path)
            }
        }
    }
}
