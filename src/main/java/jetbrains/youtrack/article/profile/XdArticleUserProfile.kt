/*
 * Declares the stored user profile fields used by the article settings as delegated extension
 * properties on XdUserProfile.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.link.OnDeletePolicy

/**
 * Negated in storage; PersistentArticlesUserProfile flips it back to expose showComments.
 */
var XdUserProfile.disableShowArticleComments: Boolean by xdBooleanProp()

var XdUserProfile.showInlineComments: Boolean by xdBooleanProp()

var XdUserProfile.showArticleHistory: Boolean by xdBooleanProp()

/**
 * Deleting the linked article clears this link, so it then reads null.
 */
var XdUserProfile.lastVisitedArticle: XdArticle? by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * The article filters, comma-joined.
 */
var XdUserProfile.articleFilters: String? by xdStringProp()

var XdUserProfile.articlesQueryMode: Boolean by xdBooleanProp()

var XdUserProfile.usePreferredDateFormat: Boolean by xdBooleanProp()

var XdUserProfile.showWikiSection: Boolean by xdBooleanProp()

var XdUserProfile.showTimeInPreferredFormat: Boolean by xdBooleanProp()
