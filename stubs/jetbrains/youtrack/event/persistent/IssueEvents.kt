// Host stand-in: an issue's stored events, as far as the module reads them: the changes of the links by which
// articles and their comments mention the issue, and of all the articles that mention it.
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.toXd
import kotlinx.dnq.xdLink1

class XdIssueEvent(entity: Entity) : XdAbstractEvent(entity) {
    companion object : XdNaturalEntityType<XdIssueEvent>() {
        private val LINK = linkToTarget(XdIssue)
    }

    val issue by xdLink1(XdIssue, LINK, onTargetDelete = OnDeletePolicy.CASCADE)
    override fun getContainer(): XdEntity = issue
    override fun getContainerLink() = LINK
}

class IssueChangeHandler : AbstractChangeHandler<XdIssueEvent, XdIssueEvent, XdIssue>() {
    private val factory = object : AbstractPersistentEventFactory<XdIssueEvent, XdIssue>(this) {
        override fun newEvent(
            target: XdIssue, author: XdUser?, originalAuthor: XdUser?, type: InMemoryEventType, timestamp: Long,
            memberName: String?, marker: EventMarker?, eventOriginId: String?, data: InMemoryTransactionEventsData?
        ) = (author ?: originalAuthor)?.let { XdAbstractEvent.new(target.entity, it, type, timestamp, memberName, eventOriginId) { XdIssueEvent.new() } }
    }
    override val realEventFactory get() = factory
    override val importedEventFactory get() = factory

    override fun getEventEntityType() = XdIssueEvent.entityType
    override fun getTargetEntityType() = XdIssue.entityType
    override fun getEventContainer(target: XdIssue) = target
    override fun lookUpForOriginalAuthor(target: XdIssue) = target.reporter
    override fun isNew(target: XdIssue) = target.isNew
    override fun isAlive(target: XdIssue) = !target.deleted
    override fun isMarkedAsDeleted(target: XdIssue) = target.deleted
    /** A new issue records nothing here: nothing mentioned it before. */
    override fun isIgnored(target: XdIssue) = target.isNew
    override fun getDeletedPropertyName(): String? = null
    override fun isPropertyIgnored(propertyName: String) = true
    override fun isLinkIgnored(linkName: String) = linkName != ARTICLES && linkName != COMMENTS

    /** Besides the links' changes, one of `allMentionedArticles`: the articles that mention the issue, either way. */
    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?, eventOriginId: String?) {
        super.handle(change, data, marker, eventOriginId)
        val issue = change.transientEntity.toXd<XdIssue>()
        val record = change.record
        if (isRemoved(issue) || isIgnored(issue) || record.changedLinks().none { it == ARTICLES || it == COMMENTS }) return
        val session = change.transientEntity.store.threadSessionOrThrow
        fun linked(link: String, now: Boolean): List<Entity> {
            val ids = issue.entity.getLinks(link).map { it.id }.toSet()
            val before = ids - record.addedLinks[link].orEmpty() + record.removedLinks[link].orEmpty()
            return (if (now) ids else before).map { session.getEntity(it) }.filter { !it.isRemoved }
        }
        fun articles(now: Boolean) = (linked(ARTICLES, now) + linked(COMMENTS, now).mapNotNull { it.getLink("article") }).toSet()
        val (before, now) = articles(false) to articles(true)
        if (before == now) return
        factory.newEvent(issue, loggedInUserOrNull, issue.reporter, InMemoryEventType.MODIFY_LINK, data.timestamp, "allMentionedArticles", marker, eventOriginId, data)
            ?.apply { entity.setLink(getContainerLink(), issue.entity); addLinks(now - before, before - now) }
    }

    companion object {
        private const val ARTICLES = "mentionedInArticles"
        private const val COMMENTS = "mentionedInArticleComments"
    }
}
