// Host stand-in: mention providers (which link of a source stores the entities its text mentions) and
// the container that drives them, for storing mentions and for rewriting texts when an id changes.
package jetbrains.charisma.parser.mention

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.mention.TextProperty
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.union
import kotlin.reflect.KProperty1

/** Mentions of targets [T] in the text of sources [S] that belong to documents [D]. */
interface MentionsProvider<D : XdEntity, S : XdEntity, T : XdEntity> {
    val documentType: XdEntityType<D>
    val sourceType: XdEntityType<S>
    val targetType: XdEntityType<T>
    val isPrimary: Boolean get() = false
    val mentionedProperty: KProperty1<S, XdMutableQuery<T>>

    fun getTextProperties(target: S): List<TextProperty<S>>
    fun isMentioned(container: D, entity: T): Boolean
    fun getMentionedIn(entity: T): XdQuery<S>
    fun toProjectDocuments(items: XdQuery<S>): XdQuery<D>
    fun getMentions(container: D): XdQuery<T>
}

/** A provider whose texts are rewritten when a mentioned project document changes its id. */
interface ProjectDocumentMentionRenameHandler<D : XdEntity, S : XdEntity, T : XdEntity> : MentionsProvider<D, S, T>

/** A provider of user mentions, rewritten when a user changes login. */
interface UserMentionRenameHandler<D : XdEntity, S : XdEntity> : MentionsProvider<D, S, XdUser> {
    override val targetType: XdEntityType<XdUser> get() = XdUser
}

object mentionsProviderContainer {
    @Suppress("UNCHECKED_CAST")
    val providers: List<MentionsProvider<XdEntity, XdEntity, XdEntity>>
        get() = ServiceLocator.getBeans(MentionsProvider::class.java).toList() as List<MentionsProvider<XdEntity, XdEntity, XdEntity>>

    /**
     * The id of [target] changed from [oldId] to [newId] (a user's: `@login`): every text that mentions it by
     * the old id (found through the rename handlers of its type) is rewritten to the new id.
     */
    fun processRename(target: XdEntity, oldId: String, newId: String) {
        val oldMention = Regex("(?<![\\w-])" + Regex.escape(oldId) + "(?![\\w-])")
        providers.filter { (it is ProjectDocumentMentionRenameHandler<*, *, *> || it is UserMentionRenameHandler<*, *>) && it.targetType.entityClass.isInstance(target) }.forEach { provider ->
            provider.getMentionedIn(target).toList().forEach { source ->
                provider.getTextProperties(source).forEach { property ->
                    val text = property.get(source)
                    if (text != null && oldMention.containsMatchIn(text)) property.set(source, oldMention.replace(text, newId))
                }
            }
        }
    }

    /** The documents of the type whose texts mention the target. */
    @Suppress("UNCHECKED_CAST")
    fun <D : XdEntity> getMentionedInDocuments(type: XdEntityType<D>, target: XdEntity): XdQuery<D> =
        providers.filter { it.documentType == type && it.targetType.entityClass.isInstance(target) }
            .map { it.toProjectDocuments(it.getMentionedIn(target)) as XdQuery<D> }
            .fold(type.emptyQuery()) { all, q -> all union q }

}

