// Host stand-in: the change handler that parses the text properties of a changed entity and stores
// what they mention in the links the mention providers name for the entity's type.
package jetbrains.youtrack.persistent.mention

import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.youtrack.api.service.MentionedEntities
import jetbrains.youtrack.api.service.markupRenderFactory
import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.api.workflow.configuration.InvocationPolicy
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

/** A text of an entity that may mention other entities. */
interface TextProperty<in T : XdEntity> {
    fun get(entity: T): String?
    fun set(entity: T, value: String?)
    fun hasChanges(entity: T): Boolean
}

class XdTextPropertyWrapper<T : XdEntity>(val property: KProperty1<T, String?>, val dbName: String) : TextProperty<T> {
    override fun get(entity: T) = property.get(entity)
    override fun set(entity: T, value: String?) = (property as KMutableProperty1<T, String?>).set(entity, value)
    override fun hasChanges(entity: T) = entity.hasChanges(property)
}

abstract class AbstractMentionsListener<in T : XdEntity>(private val entity: T) : EntityChangeHandler<T> {
    abstract fun getTextProperties(target: T): Collection<TextProperty<T>>
    abstract fun getProjectDocument(target: T): XdEntity
    open fun postprocessMentions(entity: T, mentions: List<MentionedEntities>) {}

    /** A new entity, or one whose text changed, has its texts parsed and its mentions stored. */
    override fun doInvoke(): EntityChangeHandler.InvocationResult {
        val properties = getTextProperties(entity)
        if (!entity.isNew && properties.none { it.hasChanges(entity) }) {
            return EntityChangeHandler.InvocationResult(false, InvocationPolicy.DONT_INVOKE)
        }
        val mentions = properties.map { markupRenderFactory.createBuilder().getMentionedEntities(it.get(entity)) }
        storeMentions(entity, mentions)
        postprocessMentions(entity, mentions)
        return EntityChangeHandler.InvocationResult(true, InvocationPolicy.DONT_INVOKE)
    }

    companion object {
        /** Sets each mention link of [source] to the mentioned entities of the link's target type. */
        @Suppress("UNCHECKED_CAST")
        fun storeMentions(source: XdEntity, mentions: List<MentionedEntities>) {
            val mentioned = mentions.flatMap { it.entities }.filter { it != source }.distinct()
            mentionsProviderContainer.providers.filter { it.sourceType.entityClass.isInstance(source) }.forEach { provider ->
                val links = (provider.mentionedProperty as KProperty1<XdEntity, XdMutableQuery<XdEntity>>).get(source)
                val targets = mentioned.filter { provider.targetType.entityClass.isInstance(it) }
                links.toList().filter { it !in targets }.forEach { links.remove(it) }
                val current = links.toList()
                targets.filter { it !in current }.forEach { links.add(it) }
            }
        }

        /** Parses the texts of [document] again and stores what they mention. */
        fun denormalizeMentions(document: XdEntity) {
            val texts = mentionsProviderContainer.providers.filter { it.sourceType.entityClass.isInstance(document) }
                .flatMap { it.getTextProperties(document) }.distinctBy { (it as? XdTextPropertyWrapper<*>)?.dbName ?: it }
            storeMentions(document, texts.map { markupRenderFactory.createBuilder().getMentionedEntities(it.get(document)) })
        }
    }
}
