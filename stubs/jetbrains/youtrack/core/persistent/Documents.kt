// Host stand-in: the host's document, comment, attachment, reaction and listener types that the
// module's entities extend.
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.util.entityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp
import java.lang.reflect.ParameterizedType

/** A document of a project: an issue or an article. */
interface XdProjectDocument {
    val project: XdProject?
    val projectSafe: XdProject? get() = project
    val idReadable: String
    fun restore() = logicalDeleteService.restore(this as XdEntity)
}

interface XdMentionsProvider {
    val mentionedArticles: kotlinx.dnq.query.XdQuery<XdEntity>
}

interface XdTextContainer {
    var usesMarkdown: Boolean
    val markupText: String?
}

interface XdReactionsContainer

abstract class XdComment(entity: Entity) : XdEntity(entity)

abstract class XdAttachment(entity: Entity) : XdEntity(entity) {
    /** Names the attachment after its file: the name and the extension after the last dot. */
    fun setNameAndExtension(fileName: String) {
        entity.setProperty("name", fileName)
        entity.setProperty("extension", fileName.substringAfterLast('.', ""))
    }
}

class XdReaction(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdReaction>("Reaction")

    var reaction by xdStringProp()
    var author by xdLink0_1(XdUser)
}

/** A listener of one entity type (its type argument) that registers itself with the store. */
abstract class SelfRegisteredXdListener<T : XdEntity> : XdEntityListener<T> {
    @Suppress("UNCHECKED_CAST")
    val entityType: XdEntityType<T>
        get() {
            var c: Class<*> = javaClass
            while (c.superclass != SelfRegisteredXdListener::class.java) c = c.superclass
            return ((c.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>).kotlin.entityType
        }

    init {
        registered.add(this)
        TransientStoreContainer.store.addListener(entityType, this)
    }

    companion object {
        val registered = mutableListOf<SelfRegisteredXdListener<*>>()
    }
}
