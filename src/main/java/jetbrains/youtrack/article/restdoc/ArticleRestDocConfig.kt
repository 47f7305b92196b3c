/*
 * Registers REST documentation for articles in a GapDocContainer. ArticleRestDocConfig is a
 * function object that takes the container and works only by calls on it. It documents the
 * BaseArticle and Article properties first, then the root articles resource, then the project
 * "articles" sub-resource. Most method docs receive the same container. Within a block, one ID
 * description string is shared by the operations that take an ID.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticlesResource
import jetbrains.youtrack.article.gaprest.BaseArticle
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

// Declares the REST documentation of the article entities, the root articles resource and the project articles sub-resource.
private object ArticleRestDocConfig : (GapDocContainer)->Unit {
	/**
	 * Nothing is returned. Every entity, property, sub-resource and operation is added through the
	 * container or its builder blocks.
	 */
	override fun invoke(container: GapDocContainer) {
		container.entity(BaseArticle::class) {
			doc(BaseArticleDescription)
			property(BaseArticle::id) {
				doc(ArticleIdDescription)
			}
			property(BaseArticle::summary) {
				doc(SummaryDescription)
			}
			property(BaseArticle::content) {
				doc(ContentDescription)
			}
			// The reporter, visibility and attachments entries use separately defined property
			// references rather than BaseArticle member references.
			property(baseArticleReporterProperty) {
				doc(ReporterDescription)
			}
			property(baseArticleVisibilityProperty) {
				doc(articleVisibilityDoc)
			}
			property(baseArticleAttachmentsProperty) {
				doc(AttachmentsDoc)
			}
		}
		container.entity(Article::class) {
			doc(ArticleDocBody)
			property(Article::idReadable) {
				doc(ArticleIdReadableDescription)
			}
			property(ArticleId) {
				doc(ArticleIdDoc)
			}
			property(ArticleSummary) {
				doc(ArticleSummaryDoc)
			}
			property(ArticleContent) {
				doc(ArticleContentDescription)
			}
			property(ArticleProject) {
				doc(ArticleProjectDoc)
			}
			property(ArticleParentArticle) {
				doc(ArticleParentArticleDescription)
				// The parent-article sub-resource documents only a get operation.
				subResource {
					title(ArticleParentArticleLabel)
					doc(ParentArticleResourceDoc)
					get(ParentArticleGetDef(container))
				}
			}
			property(ArticleReporter) {
				doc(ArticleReporterDoc)
			}
			property(ArticleHasChildren) {
				doc(ArticleHasChildrenDescription)
			}
			property(ArticleOrdinal) {
				doc(ArticleOrdinalDescription)
			}
			property(Article::updatedBy) {
				doc(UpdatedByDoc)
			}
			property(ArticlePinnedComments) {
				doc(ArticlePinnedCommentsDoc)
			}
			// Documented with its own text and a sub-resource covering get, getAll, create, update
			// and delete.
			property(Article::childArticles) {
				doc(ChildArticlesDoc)
				subResource {
					title(SubArticlesTitle)
					doc(SubArticlesDoc)
					// This text is shared by get, update and delete so the sub-article ID reads
					// the same in each. getAll and create take no ID text.
					val subArticleIdDescription = "The database ID of the target sub-article."
					getAll(childArticlesGetAll(container))
					get(GetSubArticle(subArticleIdDescription, container))
					create(CreateSubArticle(container))
					update(UpdateSubArticleMethod(subArticleIdDescription, container))
					// Delete takes only the ID text, not the container, unlike the other
					// operations in this block.
					delete(DeleteChildArticleMethod(subArticleIdDescription))
				}
			}
			property(Article::comments) {
				doc(CommentsDoc)
			}
			property(Article::visibility) {
				doc(articleVisibilityDoc)
			}
			property(Article::created) {
				doc(ArticleCreatedDescription)
				// Created and updated are both marked read-only with a lambda that returns true,
				// and each is given an explicit return type.
				readOnly { true }
				returnType(ArticleCreatedType)
			}
			property(Article::updated) {
				doc(UpdatedDoc)
				readOnly { true }
				returnType(UpdatedType)
			}
			property(Article::attachments) {
				doc(AttachmentsDoc)
			}
			property(ArticleHasStar) { doc(ArticleHasStarDescription) }
			property(Article::tags) {
				doc(ArticleTagsDoc)
				// This is declared outside subResource, and the block below captures it for the
				// tag get operation.
				val tagIdDescription = "The database ID of the tag."
				subResource {
					doc(ArticleTagsSubresourceDoc)
					getAll(TagsGetAllMethod(container))
					get(TagGetMethod(tagIdDescription, container))
					create(AddTagMethod(container))
					// Unlike the other operations, delete is given RemoveTagMethod as it stands, with
					// neither the tag ID text nor the container.
					delete(RemoveTagMethod)
				}
			}
		}
		container.resource(Article::class, ArticlesResource::class) {
			doc(ArticlesResourceDoc)
			// The string keeps its HTML code tags and embedded newline exactly as written in the
			// documentation text.
			val articleIdDescription = "ID of the article. You can specify either the database ID of the article (for example,\n<code>226-0</code>) or the article ID in the project (for example, <code>NP-A-1</code>)."
			getAll(GetAllArticlesMethod(container))
			get(ArticleGetMethodDoc(articleIdDescription, container))
			update(ArticleUpdateMethodDoc(articleIdDescription, container))
			create(ArticleRestDocCreateMethod(container))
			// As with sub-articles, delete gets only the ID text and not the container.
			delete(ArticleRestDocDeleteMethod(articleIdDescription))
		}
		// This attaches Article listings under the "articles" path segment of Project. Only getAll
		// is documented here.
		container.subResource(Project::class, "articles", true, Article::class) {
			doc(ArticleRestDocProjectArticlesDoc)
			title(ArticleRestDocProjectArticlesName)
			getAll(projectArticlesGetAll(container))
		}
	}
}

/** The body that ArticleRestDoc documents the articles with. */
internal val articleRestDocBody: GapDocContainer.() -> Unit = ArticleRestDocConfig
