// Host stand-in: projects, issues, reactions and actions as the REST API shows them, and the host's
// REST resources and helpers for attachments, reactions and tags.
package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.issueFolders.Tag
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.text
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.core.persistent.XdAttachment
import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.BidirCollection
import jetbrains.youtrack.gaprest.db.modelLink
import jetbrains.youtrack.gaprest.db.storedOrNull
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem
import org.apache.commons.fileupload.disk.DiskFileItemFactory
import org.glassfish.jersey.media.multipart.FormDataBodyPart
import org.glassfish.jersey.media.multipart.FormDataMultiPart
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.ws.rs.Consumes
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput
import jetbrains.gap.resource.components.impl.ElementResource
import jetbrains.gap.resource.components.impl.subResource
import kotlin.reflect.KMutableProperty1

open class Project : DatabaseEntity() {
    override val xdEntity: XdProject by entityDelegate()
    var name: String? by string()
    var shortName: String? by string()

    override fun isAccessible() = true

    /** Creating, changing, deleting and cloning a project are for an administrator. */
    fun canUpdate() = loggedInUserOrNull?.let { security.hasPermissionInGlobalProject(it, Permission.ADMIN_UPDATE_APP) } == true

    override fun updateFrom(that: Entity) {
        apply(that, Project::name)
        apply(that, Project::shortName)
    }

    companion object {
        fun find(project: Project): Project = XodusDatabase.wrap(Project::class.java, project.storedOrNull() ?: throw NotFoundException("Project not found"))
    }
}

open class Issue : DatabaseEntity() {
    override val xdEntity: XdIssue by entityDelegate()
    var summary: String? by string()
    var description: String? by text()
    val idReadable: String get() = xdEntity.idReadable

    override fun isAccessible() = security.hasPermission(loggedInUser, Permission.READ_ISSUE, xdEntity.project)

    fun canUpdate() = security.hasPermission(loggedInUser, Permission.UPDATE_ISSUE, xdEntity.project)

    override fun updateFrom(that: Entity) {
        apply(that, Issue::summary)
        apply(that, Issue::description)
    }
}

val XdIssue.asIssue: Issue get() = XodusDatabase.wrap(Issue::class.java, entity)

open class Reaction : DatabaseEntity() {
    override val xdEntity: XdReaction by entityDelegate()
    var reaction: String? by string()
    var author: User? by jetbrains.youtrack.gaprest.db.helpers.directed(User::class.java)
}

/** Reactions of a reactions container: list, add one (the caller's), remove one. */
open class ReactionsResourceFactory<T : DatabaseEntity> : ResourceFactory<T, Collection<Reaction>> {
    override fun getSubResourceForEntity(parent: T, property: KMutableProperty1<T, Collection<Reaction>>, meta: MetaData<T, Collection<Reaction>>): Any =
        ReactionsResource(parent, property)

    class ReactionsResource<T : DatabaseEntity>(val parent: T, val property: KMutableProperty1<T, Collection<Reaction>>) {
        private fun checkCanUpdate() {
            val allowed = runCatching { parent.javaClass.getMethod("canUpdateProperty", kotlin.reflect.KProperty1::class.java).invoke(parent, property) as Boolean }.getOrDefault(true)
            if (!allowed) throw ForbiddenException("You cannot change reactions here")
        }

        @GET
        @Produces(MediaType.APPLICATION_JSON)
        fun list(): List<Reaction> = property.get(parent).toList()

        @POST
        @Produces(MediaType.APPLICATION_JSON)
        fun add(body: String): Reaction {
            checkCanUpdate()
            val value = jetbrains.gap.resource.GapJson.read(body, Reaction::class.java)
            val xd = XdReaction.new { reaction = value.reaction; author = loggedInUser }
            val reaction = XodusDatabase.wrap(Reaction::class.java, xd.entity)
            property.set(parent, property.get(parent) + reaction)
            return reaction
        }

        @Path("{id}")
        fun element(@PathParam("id") id: String): Any {
            val reaction = property.get(parent).firstOrNull { it.id == id } ?: throw NotFoundException("Reaction $id not found")
            return ElementResource(reaction) {
                checkCanUpdate()
                if (reaction.author?.xdEntity != loggedInUser) throw ForbiddenException("Only its author removes a reaction")
                property.set(parent, property.get(parent).filter { r -> r.id != id })
                reaction.delete()
            }
        }
    }
}

/** An action a user may apply to an entity; the host lists none for articles. */
class EntityAction : Entity()

class ActionsDelegate<R : Entity>(val target: R.() -> Pair<Any, XdProject>?) : jetbrains.gap.resource.metadata.GapDelegate<R, List<EntityAction>>() {
    override fun getValue(thisRef: R, property: kotlin.reflect.KProperty<*>): List<EntityAction> = emptyList()
}

/** The tags of an entity as a collection; changing it adds and removes tags, each checked first. */
abstract class TagsIterable<S : DatabaseEntity>(val source: S, val name: String, val oppositeName: String, val type: Class<out Tag>?) :
    AbstractCollection<Tag>(), BidirCollection<Tag> {
    abstract fun assertCanTagUntag(element: XdIssueTag)
    abstract fun getAllTags(): List<XdIssueTag>

    override val size get() = getAllTags().size
    override fun iterator(): Iterator<Tag> = getAllTags().map { XodusDatabase.wrap(Tag::class.java, it.entity) }.iterator()

    override fun replace(values: Collection<Tag>) {
        val wanted = values.map { (it.storedOrNull() ?: throw NotFoundException("Tag not found")).toXd<XdIssueTag>() }
        val current = getAllTags()
        val link = modelLink(source.entity.toXd(), name)!!
        current.filter { it !in wanted }.forEach { assertCanTagUntag(it); link.unlink(source.entity, it.entity as jetbrains.exodus.database.TransientEntity) }
        wanted.filter { it !in current }.forEach { assertCanTagUntag(it); link.link(source.entity, it.entity as jetbrains.exodus.database.TransientEntity) }
    }
}

/** The REST context of a request: the entity it concerns. */
class GapContext {
    var container: jetbrains.exodus.entitystore.Entity? = null
    fun setSingleContainer(entity: jetbrains.exodus.entitystore.Entity) {
        container = entity
    }

    companion object {
        private val current = ThreadLocal.withInitial { GapContext() }
        val value: GapContext get() = current.get()
        fun set(context: GapContext) = current.set(context)
    }
}

/** The attachments of an entity: upload (multipart), list, delete one, download one or all (zip). */
abstract class AttachmentsResource<P : DatabaseEntity, A : DatabaseEntity>(
    val parent: P, val property: KMutableProperty1<P, Collection<A>>, val meta: MetaData<P, Collection<A>>, cls: Class<A>
) {
    abstract val zipFileName: String
    abstract val clazz: Class<A>
    abstract fun addAttachment(attachment: jetbrains.exodus.entitystore.Entity)
    abstract fun createXdAttachment(fileItem: DiskFileItem, fileName: String, init: (XdAttachment.() -> Unit)?): XdAttachment

    open fun doDelete(entity: A) = entity.delete()

    open fun setParent(entity: A) {}

    private fun checkCanUpdate() {
        val allowed = runCatching { parent.javaClass.getMethod("canUpdate").invoke(parent) as Boolean }.getOrDefault(true) &&
                runCatching { parent.javaClass.getMethod("canUpdateProperty", kotlin.reflect.KProperty1::class.java).invoke(parent, property) as Boolean }.getOrDefault(true)
        if (!allowed) throw ForbiddenException("You cannot change the attachments here")
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun list(): List<A> = property.get(parent).filter { it.canAccess() }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    fun upload(form: FormDataMultiPart): List<A> {
        checkCanUpdate()
        return form.fields.values.flatten().filter { it.contentDisposition?.fileName != null }.map { part ->
            val item = diskFileItem(part)
            val xd = createXdAttachment(item, part.contentDisposition.fileName) { (this as XdBaseAttachment).mimeType = part.mediaType.toString() }
            val attachment = XodusDatabase.wrap(clazz, xd.entity)
            setParent(attachment)
            addAttachment(xd.entity)
            attachment
        }
    }

    private fun diskFileItem(part: FormDataBodyPart): DiskFileItem {
        val item = DiskFileItemFactory().createItem(part.name, part.mediaType.toString(), false, part.contentDisposition.fileName) as DiskFileItem
        item.outputStream.use { out -> part.getValueAs(java.io.InputStream::class.java).use { it.copyTo(out) } }
        return item
    }

    @GET
    @Path("zip")
    @Produces("application/zip")
    fun zip(): Response = Response.ok(StreamingOutput { out ->
        ZipOutputStream(out).use { zip ->
            property.get(parent).filter { it.canAccess() }.forEach { a ->
                val xd = a.entity.toXd<XdBaseAttachment>()
                zip.putNextEntry(ZipEntry(xd.name ?: a.id))
                xd.content?.use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }).header("Content-Disposition", "attachment; filename=\"$zipFileName.zip\"").build()

    @Path("{id}")
    fun element(@PathParam("id") id: String): Any {
        val attachment = property.get(parent).firstOrNull { it.id == id }?.takeIf { it.canAccess() } ?: throw NotFoundException("Attachment $id not found")
        return AttachmentResource(attachment) { checkCanUpdate(); doDelete(attachment) }
    }

    class AttachmentResource(val attachment: DatabaseEntity, deleter: (Entity) -> Unit) : ElementResource(attachment, deleter = deleter) {
        @GET
        @Path("content")
        fun content(): Response {
            val xd = attachment.entity.toXd<XdBaseAttachment>()
            val stream = xd.content ?: throw NotFoundException("The attachment has no content")
            return Response.ok(StreamingOutput { out -> stream.use { it.copyTo(out) } }, xd.mimeType ?: MediaType.APPLICATION_OCTET_STREAM)
                .header("Content-Disposition", "attachment; filename=\"${xd.name}\"").build()
        }
    }
}
