// Host stand-in: projects and issues, created by the example host from its settings file.
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.api.service.markupRenderFactory
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdProject(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdProject>("Project")

    var shortName by xdRequiredStringProp(unique = true)
    var key: String get() = shortName; set(value) { shortName = value }
    var name by xdRequiredStringProp()
    var leader by xdLink0_1(XdUser)
    val issues: XdQuery<XdIssue> get() = XdIssue.query(XdIssue::project eq this)

    override fun toString() = shortName
}

class XdIssue(entity: Entity) : XdEntity(entity), XdProjectDocument, XdMentionsProvider {
    companion object : XdNaturalEntityType<XdIssue>("Issue")

    override var project: XdProject by xdLink1(XdProject)
    var numberInProject by xdLongProp()
    var summary by xdStringProp()
    var description by xdBlobStringProp()
    var reporter by xdLink1(XdUser)
    var draftOwner by xdLink0_1(XdUser)
    var deleted by xdBooleanProp()
    var deletedTime by xdNullableLongProp()
    var created by xdLongProp()
    var updated by xdLongProp()

    override val idReadable: String get() = "${project.shortName}-$numberInProject"

    /** The articles the description mentions, as the host's mention parser finds them. */
    override val mentionedArticles: XdQuery<XdEntity>
        get() = markupRenderFactory.createBuilder().getMentionedEntities(description).entities.filterIsInstance<XdArticle>().map { it.entity }.asQuery(XdArticle)

    /** The articles that mention the issue in their text or in one of their comments. */
    val allMentionedArticles: List<XdEntity> get() = (mentionedInArticles.toList() + mentionedInArticleComments.toList().map { it.article }).distinct()
    override val projectSafe: XdProject? get() = project
}
