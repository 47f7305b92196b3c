// Host stand-in: rendering of markdown text (as escaped plain text in a paragraph) and removing markup.
package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.XdTextContainer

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
}
