/*
 * Declares the REST documentation for ArticleComment and its two sub-resources through a DSL on
 * GapDocContainer. ArticleCommentRestDoc passes the ArticleCommentRestDocDefinition function to
 * its superclass constructor, and that function is called with the container to fill. The
 * definition runs two passes over the same targets. The first pass gives inline doc strings,
 * default texts and a read-only mark. The second pass attaches doc objects from this package, such
 * as ArticleCommentDocBuilder, along with method objects that are built with the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * Has no body of its own; all of its content comes from the definition object given to the
 * GapDocContainer constructor.
 */
public class ArticleCommentRestDoc : GapDocContainer(ArticleCommentRestDocDefinition)

/**
 * A plain object of function type, so this one definition can be passed wherever a
 * (GapDocContainer) -> Unit is expected.
 */
object ArticleCommentRestDocDefinition : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        container.entity<ArticleComment> {
            doc { "Article comment." }
            property(ArticleComment::id) {
                doc { "The database ID of the comment." }
            }
            property(ArticleComment::reactions) {
                // Defaults are given as text for the docs: the literal [] for reactions and
                // attachments, and an empty string for text.
                default_ { "[]" }
                doc { "Reactions on the comment." }
            }
            property(ArticleComment::created) {
                // The default is a descriptive phrase rather than a value, and in this pass
                // created is the only property with readOnly returning true.
                default_ { "<date when comment was created>" }
                readOnly { true }
                doc { "Creation date of the comment." }
            }
            property(ArticleComment::author) {
                doc { "The author of the comment." }
            }
            property(ArticleComment::article) {
                doc { "The article the comment belongs to." }
            }
            property(ArticleComment::text) {
                default_ { "" }
                doc { "Comment text." }
            }
            property(ArticleComment::attachments) {
                default_ { "[]" }
                doc { "Attachments of the comment." }
            }
        }

        // Documents comments as a sub-resource reached through Article::comments; get, update and
        // delete declare a comment id, while getAll and create do not.
        container.subResource(Article::comments) {
            doc { "Article comments sub-resource." }
            // One description string is shared by the three id-taking methods, so their id docs
            // stay identical.
            val commentIdDescription = "The database ID of the comment."
            getAll {
                doc { "Gets comments of the article with the given ID." }
            }
            get {
                id {
                    type(commentIdDescription)
                }
                doc { "Gets a comment of the article with the given IDs." }
            }
            create {
                doc { "Adds a new comment to the article with the given ID." }
            }
            update {
                id {
                    type(commentIdDescription)
                }
                doc { "Updates a comment of the article with the given IDs." }
            }
            delete {
                id {
                    type(commentIdDescription)
                }
                doc { "Removes a comment of the article with the given IDs." }
            }
        }

        // Reactions are a sub-resource of each comment; this block declares get, getAll, create
        // and delete, and no update.
        container.subResource(ArticleComment::reactions) {
            doc { "Reactions on the comment sub-resource." }
            val reactionIdDescription = "The database ID of the reaction."
            get {
                id {
                    type(reactionIdDescription)
                }
                doc { "Get a reaction on an article comment." }
            }
            getAll {
                doc { "Get all the reactions on an article comment." }
            }
            create {
                doc { "Add a new reaction to the comment with the given ID." }
            }
            delete {
                id {
                    type(reactionIdDescription)
                }
                doc { "Delete a reaction with the given ID on an article comment." }
            }
        }

        // The module's own texts, permissions and samples for the same entity and sub-resources.
        container.entity<ArticleComment> {
            // Here the entity doc is the ArticleCommentDocBuilder object, which writes a paragraph
            // and a chapter instead of a single inline string.
            doc(ArticleCommentDocBuilder)
            property(ArticleComment::id) { doc(IdDescription) }
            property(ArticleComment::text) { doc(ArticleCommentTextDoc) }
            property(ArticleComment::created) { doc(ArticleCommentCreatedDoc) }
            // The pinned and visibility properties appear only in this pass; the first entity
            // block has no entry for them.
            property(ArticleComment::pinned) { doc(ArticleCommentPinnedDoc) }
            property(ArticleComment::visibility) { doc(VisibilityDescription) }
            // Reactions, author, article and attachments are passed as property objects here, not
            // as ArticleComment member references.
            property(ArticleCommentReactionsProperty) { doc(ArticleCommentReactionsDoc) }
            property(AuthorProperty) { doc(AuthorDescription) }
            property(ArticleProperty) { doc(ArticleDescription) }
            property(AttachmentsProperty) { doc(AttachmentsDescription) }
        }
        container.subResource(Article::comments) {
            doc(ResourceDescription)
            val commentIdDescription = "The database ID of the comment."
            // Method objects that need the container receive it as an argument, while the delete
            // method is built from the id description alone.
            getAll(GetAllMethod(container))
            get(GetCommentMethodDoc(commentIdDescription, container))
            create(CreateCommentMethodDoc(container))
            update(UpdateCommentMethod(commentIdDescription, container))
            delete(DeleteCommentMethod(commentIdDescription))
        }
        // Declares the same four methods as the first reactions block, now as objects; get and
        // delete again share the reaction id description.
        container.subResource(ArticleComment::reactions) {
            doc(ReactionsDoc)
            val reactionIdDescription = "The database ID of the reaction."
            getAll(GetAllReactionsMethod(container))
            get(GetReactionMethod(reactionIdDescription, container))
            create(CreateReactionMethod(container))
            delete(DeleteReactionMethod(reactionIdDescription))
        }
    }
}
