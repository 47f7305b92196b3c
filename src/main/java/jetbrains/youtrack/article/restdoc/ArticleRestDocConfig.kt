package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.ExternalArticle
import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticlesResource
import jetbrains.youtrack.article.gaprest.BaseArticle
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

// Declares the REST documentation of the article entities, the root articles resource and the project articles sub-resource.
private object ArticleRestDocConfig : (GapDocContainer)->Unit {
	/**
	 * Implementing the function type lets this object be passed wherever a container configurer is
	 * expected.
	 */
	override fun invoke(container: GapDocContainer) {
		container.entity(BaseArticle::class) {
			doc(baseArticleDoc)
			property(BaseArticle::id) {
				doc(baseArticleIdDoc)
			}
			property(BaseArticle::summary) {
				doc(baseArticleSummaryDoc)
			}
			property(BaseArticle::content) {
				doc(baseArticleContentDoc)
			}
			property(BaseArticle::project) {
				doc(baseArticleProjectDoc)
			}
			property(BaseArticle::parentArticle) {
				doc(baseArticleParentArticleDoc)
			}
			property(BaseArticle::childArticles) {
				doc(baseArticleChildArticlesDoc)
			}
		}
		container.entity(Article::class) {
			doc(articleDoc)
			property(Article::idReadable) {
				doc(articleIdReadableDoc)
			}
			property(Article::author) {
				doc(articleAuthorDoc)
			}
			// Documented apart from BaseArticle::childArticles, with its own text and a
			// sub-resource covering get, getAll, create, update and delete.
			property(Article::childArticles) {
				doc(articleChildArticlesDoc)
				subResource {
					title(childArticlesTitle)
					doc(childArticlesDoc)
					// Defined once so the get, update and delete operations on sub-articles all
					// describe the ID parameter with the same text.
					val _id = "The database ID of the target sub-article."
					getAll(childArticlesGetAll(container))
					get(childArticlesGet(_id, container))
					create(childArticlesCreate(container))
					update(childArticlesUpdate(_id, container))
					delete(childArticlesDelete(_id))
				}
			}
			property(Article::comments) {
				doc(articleCommentsDoc)
			}
			property(Article::followedArticles) {
				doc(articleFollowedArticlesDoc)
				default_(articleFollowedArticlesDefault)
			}
			property(Article::children) {
				doc(articleChildrenDoc)
				default_(articleChildrenDefault)
				readOnly(articleChildrenReadOnly)
				returnType(articleChildrenReturnType)
			}
			property(Article::visibility) {
				doc(articleVisibilityDoc)
				readOnly(articleVisibilityReadOnly)
			}
			property(Article::readByUser) {
				doc(articleReadByUserDoc)
				readOnly(articleReadByUserReadOnly)
			}
			property(Article::readCount) {
				doc(articleReadCountDoc)
			}
			property(Article::format) {
				doc(articleFormatDoc)
				primary(articleFormatPrimary)
				default_(articleFormatDefault)
				readOnly(articleFormatReadOnly)
			}
			property(Article::created) {
				doc(articleCreatedDoc)
				readOnly(articleCreatedReadOnly)
			}
			property(Article::visibleByUsers) {
				doc(articleVisibleByUsersDoc)
				default_(articleVisibleByUsersDefault)
				// Only a get operation is documented for users who can see the article.
				subResource {
					title(visibleByUsersTitle)
					doc(visibleByUsersDoc)
					get(visibleByUsersGet(container))
				}
			}
			property(Article::updated) {
				doc(articleUpdatedDoc)
				readOnly(articleUpdatedReadOnly)
			}
			property(Article::reactions) {
				doc(articleReactionsDoc)
				default_(articleReactionsDefault)
			}
			property(Article::attachments) {
				doc(articleAttachmentsDoc)
			}
			property(Article::visibleByGroups) {
				doc(articleVisibleByGroupsDoc)
				default_(articleVisibleByGroupsDefault)
			}
			property(Article::tags) {
				doc(articleTagsDoc)
				// Declared outside the sub-resource block, but only the single-tag get uses it.
				val _tagId = "The database ID of the tag."
				subResource {
					doc(tagsDoc)
					getAll(tagsGetAll(container))
					get(tagsGet(_tagId, container))
					create(tagsCreate(container))
					// Unlike the other operations, delete is given tagsDelete as it stands, with
					// neither the tag ID text nor the container.
					delete(tagsDelete)
				}
			}
			property(Article::votes) {
				doc(articleVotesDoc)
				default_(articleVotesDefault)
				readOnly(articleVotesReadOnly)
				returnType(articleVotesReturnType)
			}
			property(Article::updater) {
				doc(articleUpdaterDoc)
				default_(articleUpdaterDefault)
				readOnly(articleUpdaterReadOnly)
			}
			property(Article::customText) {
				doc(articleCustomTextDoc)
			}
		}
		container.resource(Article::class, ArticlesResource::class) {
			doc(articlesResourceDoc)
			// The articles resource accepts either the database ID or the project-scoped readable
			// ID, and get, update and delete share this text. Create and getAll take no ID.
			val _id = "ID of the article. You can specify either the database ID of the article (for example,\n<code>226-0</code>) or the article ID in the project (for example, <code>NP-A-1</code>)."
			getAll(articlesGetAll(container))
			get(articlesGet(_id, container))
			update(articlesUpdate(_id, container))
			create(articlesCreate(container))
			delete(articlesDelete(_id))
		}
		container.entity(ExternalArticle::class) {
			doc(externalArticleDoc)
			property(ExternalArticle::summary) {
				doc(externalArticleSummaryDoc)
			}
			property(ExternalArticle::content) {
				doc(externalArticleContentDoc)
			}
			property(ExternalArticle::url) {
				doc(externalArticleUrlDoc)
			}
			property(ExternalArticle::project) {
				doc(externalArticleProjectDoc)
			}
		}
		// The project sub-resource documents only listing. Reads, writes and deletes of single
		// articles go through the root articles resource.
		container.subResource(Project::class, "articles", true, Article::class) {
			doc(projectArticlesDoc)
			title(projectArticlesTitle)
			getAll(projectArticlesGetAll(container))
		}
	}
}
