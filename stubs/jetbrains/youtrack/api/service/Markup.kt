// Host stand-in: markup, as far as the module needs it: finding what a text mentions (`@login` names a
// user, a readable id (`P-1`, `P-A-1`) names a project document, `![alt](entity id)` embeds an
// attachment), rendering text (escaped, in a paragraph) and removing markup.
package jetbrains.youtrack.api.service

import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.tryFindById
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/** What one text mentions: users and project documents, and the attachments it embeds. */
class MentionedEntities(val entities: List<XdEntity>, val files: List<XdBaseAttachment>)

object markupRenderFactory {
    fun createBuilder() = MarkupBuilder()
}

class MarkupBuilder {
    fun contextTextContainer(container: Any?) = this
    fun useSettingFromCurrentUserProfile() = this

    fun render(container: XdTextContainer): String =
        "<p>" + container.markupText.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>"

    /** The text without markdown emphasis, code and heading marks. */
    fun removeMarkup(text: String?): String? = text?.replace(Regex("[*_`#>]"), "")

    private val user = Regex("(?<![\\w.])@([\\w][\\w.-]*[\\w]|[\\w])")
    private val documentId = Regex("(?<![\\w-])[A-Za-z][\\w]*(?:-[A-Z])?-\\d+(?![\\w-])")
    private val embedded = Regex("!\\[[^]]*]\\(([^)\\s]+)\\)")

    fun getMentionedEntities(text: String?): MentionedEntities {
        if (text.isNullOrEmpty()) return MentionedEntities(emptyList(), emptyList())
        val users = user.findAll(text).mapNotNull { m -> XdUser.query(XdUser::login eq m.groupValues[1]).firstOrNull() }
        val ids = documentId.findAll(text).map { it.value }.toSet()
        val documentTypes = mentionsProviderContainer.providers.map { it.targetType }.distinct()
            .filter { XdProjectDocument::class.java.isAssignableFrom(it.entityClass) }
        val documents = if (ids.isEmpty()) emptySequence() else documentTypes.asSequence()
            .flatMap { type -> type.all().asSequence() }
            .filter { (it as XdProjectDocument).let { d -> d.project != null && d.idReadable in ids } }
        val files = embedded.findAll(text).mapNotNull { XdBaseAttachment.tryFindById(it.groupValues[1]) }
        return MentionedEntities((users + documents).distinct().toList(), files.distinct().toList())
    }
}
