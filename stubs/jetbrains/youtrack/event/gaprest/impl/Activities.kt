// Host stand-in: the activity stream of a container. Stored events and the events of the event sources are
// put in time order, each goes to the first category that takes it, the category's proxy decides what the
// caller sees, and the category makes the activity item. Served as a list and as pages with cursors.
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.GapRequest
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.events.id
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.storedEventTypes
import jetbrains.youtrack.event.persistent.storedEvents
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.event.source.AddEventSource
import jetbrains.youtrack.event.source.ModifyEventSource
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import javax.ws.rs.BadRequestException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

/** Where an event stands in its history: by time, then by the order of its source, then by entity id. */
data class ActivityPosition(val timestamp: Long, val ordinal: Int, val id: EntityId) : Comparable<ActivityPosition> {
    override fun compareTo(other: ActivityPosition) =
        compareValuesBy(this, other, { it.timestamp }, { it.ordinal }, { it.id.typeId }, { it.id.localId })

    override fun toString() = "$timestamp.$ordinal.$id"

    companion object {
        fun parse(text: String): ActivityPosition {
            val parts = text.split('.')
            if (parts.size != 3) throw BadRequestException("Bad cursor $text")
            return runCatching { ActivityPosition(parts[0].toLong(), parts[1].toInt(), PersistentEntityId.toEntityId(parts[2])) }
                .getOrElse { throw BadRequestException("Bad cursor $text") }
        }
    }
}

/** A page starts next to this position: after it, or before it when the page is reversed. */
class ActivityCursor(val position: ActivityPosition, val reverse: Boolean)

/** Reads the activity parameters of the current request. */
interface ActivityParamExtractable {
    private fun param(name: String): String? = GapRequest.parameter(name)?.takeIf { it.isNotBlank() }

    fun extractReverseParam(): Boolean = param("reverse")?.toBoolean() ?: false

    fun extractTrimDiffParam(): Boolean = param("trimDiff")?.toBoolean() ?: false

    /** The container's history, or one entity's part of it; narrowed by the `author`, `start` and `end` parameters. */
    fun extractEventSelector(container: Entity, child: Entity? = null): EventSelector {
        val author = param("author")?.let { login ->
            XdUser.query(XdUser::login eq login).firstOrNull()?.entity ?: throw BadRequestException("No user $login")
        }
        fun time(name: String) = param(name)?.let { it.toLongOrNull() ?: throw BadRequestException("Bad $name $it") }
        return EventSelector(container, child, author, time("start"), time("end"), param("imported")?.toBoolean() ?: false)
    }

    fun extractCursorParam(reverse: Boolean): ActivityCursor? = param("cursor")?.let { ActivityCursor(ActivityPosition.parse(it), reverse) }

    /** The id of an activity that the page is to start with. */
    fun extractActivityParam(): String? = param("activityId")
}

/** One activity of the stream with its position. */
class PositionedActivity(val position: ActivityPosition, val item: ActivityItem)

object ActivityStream {
    private const val STORED_ORDINAL = Int.MAX_VALUE

    /** The caller's activities of the selected history, oldest first, in the categories named (all where none are). */
    fun activities(selector: EventSelector, categoryIds: Set<String>?, trimDiff: Boolean): List<PositionedActivity> {
        val container = selector.container ?: return emptyList()
        // of the modify sources of one event type the stream takes the last that lets the selector in, so the source
        // that the imported flag asks for stands in for the one that does not check it
        val sources = ServiceLocator.getBeans(EventSource::class.java).sortedBy { it.ordinal }.let { all ->
            val modify = all.filterIsInstance<ModifyEventSource<*>>().groupBy { it.getXdEventType().entityType }.values
                .map { same -> same.lastOrNull { it.matchImported(selector) } ?: same.last() }
            all.filter { it !is ModifyEventSource<*> || it in modify }
        }
        val addSources = sources.filterIsInstance<AddEventSource<*, *>>()
        val served = sources.filterIsInstance<ModifyEventSource<*>>().map { it.getXdEventType().entityType }.toSet()
        val events = storedEventTypes().filter { it.entityType !in served }.flatMap { storedEvents(it, container) }.map { it to STORED_ORDINAL } +
                sources.flatMap { source -> source.events(selector, false).map { it to source.ordinal } }
        val categories = ServiceLocator.getBeans(EventCategory::class.java)
        return events.asSequence()
            // a source makes the addition events of its targets; the stored ones would show them twice
            .filter { (e, _) -> e.entity == null || e.type != XdEventType.ADD || e.memberName != null || addSources.none { it.matchesTarget(e.target) } }
            .filter { (e, _) -> selects(selector, e) }
            .mapNotNull { (e, ordinal) ->
                val category = e.category ?: categories.firstOrNull { it.match(e) } ?: return@mapNotNull null
                if (categoryIds != null && category.id !in categoryIds) return@mapNotNull null
                val proxy = category.createProxyEvent(e)
                if (proxy is ProxyEventAdapter && !proxy.isVisible()) return@mapNotNull null
                val item = (if (trimDiff) category.createTrimmedActivity(proxy) else null) ?: category.createActivity(proxy)
                PositionedActivity(ActivityPosition(e.timestamp, ordinal, (e.entity ?: e.target).id), item as ActivityItem)
            }
            .sortedBy { it.position }
            .toList()
    }

    private fun selects(selector: EventSelector, e: Event) =
        selector.isInTimeInterval(e.timestamp) && (selector.author == null || selector.author == e.author?.entity) &&
                (selector.child == null || selector.child == e.target)

    fun categoryIds(text: String?): Set<String>? = text?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
}

/** All activities of a container: `categories`, `reverse`, `$skip`, `$top`, `author`, `start`, `end`. */
class ContainerActivitiesResource(val entity: Entity) : ActivityParamExtractable {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@QueryParam("categories") categories: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<ActivityItem> {
        val all = ActivityStream.activities(extractEventSelector(entity), ActivityStream.categoryIds(categories), extractTrimDiffParam())
            .map { it.item }.let { if (extractReverseParam()) it.asReversed() else it }
        return all.drop(skip ?: 0).let { if (top != null && top >= 0) it.take(top) else it }
    }
}

/** One page of activities and the cursors of the pages before and after it. */
class ActivityPage(
    val activities: List<ActivityItem> = emptyList(),
    val reverse: Boolean = false,
    val afterCursor: String? = null,
    val hasBefore: Boolean = false,
    val hasAfter: Boolean = false
) : jetbrains.gap.resource.Entity() {
    override val id: String get() = "activityPage"
}

/** A page of `$top` activities next to the cursor (or from the activity named), oldest first or, reversed, newest first. */
class ActivityPageResource(
    val selector: EventSelector, val cursor: ActivityCursor?, val trimDiff: Boolean, val reverse: Boolean, val activity: String?
) {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@QueryParam("categories") categories: String?, @QueryParam("\$top") top: Int?): ActivityPage {
        val all = ActivityStream.activities(selector, ActivityStream.categoryIds(categories), trimDiff)
            .let { if (reverse) it.asReversed() else it }
        val start = when {
            activity != null -> all.indexOfFirst { it.item.id == activity }.takeIf { it >= 0 } ?: throw NotFoundException("No activity $activity")
            cursor != null -> all.indexOfFirst { if (cursor.reverse) it.position < cursor.position else it.position > cursor.position }.takeIf { it >= 0 } ?: all.size
            else -> 0
        }
        val page = all.subList(start, minOf(all.size, start + (top?.takeIf { it >= 0 } ?: DEFAULT_TOP)))
        return ActivityPage(
            page.map { it.item }, reverse, page.lastOrNull()?.position?.toString(),
            hasBefore = start > 0, hasAfter = start + page.size < all.size
        )
    }

    companion object {
        const val DEFAULT_TOP = 100
    }
}
