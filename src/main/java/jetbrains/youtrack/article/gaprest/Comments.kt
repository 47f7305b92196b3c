/*
 * Wraps a stored article comment entity into the comment class that matches its entity type name,
 * so callers get either a draft or a published article comment.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

object Comments {
    /**
     * Keyed by entity type name, and only these two types are mapped.
     */
    private val commentClassesMapping: Map<String, Class<out DatabaseEntity>> = hashMapOf(
            XdDraftArticleComment.entityType to DraftArticleComment::class.java,
            XdArticleComment.entityType to ArticleComment::class.java
    )

    /**
     * The result is cast to BaseArticleComment, so every class in the mapping must extend it or
     * this cast throws.
     */
    fun wrapComment(comment: Entity): BaseArticleComment {
        return XodusDatabase.wrapWithTypeNames(
                commentClassesMapping,
                comment
        ) as BaseArticleComment
    }
}
