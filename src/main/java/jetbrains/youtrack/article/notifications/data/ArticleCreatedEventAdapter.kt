/*
 * Adapter for an article creation event whose only content is a sentence saying when the article
 * was created. Old, new, added and removed values are all null and the presentation lists are
 * empty, so no per-field change is reported. The event is single-valued.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.persistent.currentUser
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.core.dates.DateFormats
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.Localization
import kotlinx.dnq.toXd
import org.joda.time.DateTime

class ArticleCreatedEventAdapter(event: Event) : AbstractEventNotificationAdapter<Long>(event) {

    override val name: String
        get() = "created"

    override val oldValue: Long?
        get() = null

    override val newValue: Long?
        get() = null

    override val removedValues: Iterable<Long>?
        get() = null

    override val addedValues: Iterable<Long>?
        get() = null

    override val isMultiValue = false

    /**
     * The block is a lambda invoked at once, so each read recomputes the text. It loads the target
     * as XdArticle and formats its created timestamp with the "humanDateTime" pattern. The
     * formatter uses the current user's locale and the DateTime uses the user's time zone. The
     * formatted string is then passed to Localization.issueCreatedAt.
     */
    override val presentation: String
        get() = {
            val article = event.target.toXd<XdArticle>()
            DateFormats.getFormatter("humanDateTime").withLocale(currentUser.generalProfile.locale)
                    .print(DateTime(article.created, currentUser.generalProfile.timeZone)).let {
                        Localization.issueCreatedAt(it)
                    }
        }()

    override val removedPresentation: List<NamedValue<Any?>>
        get() = emptyList()

    override val addedPresentation: List<NamedValue<Any?>>
        get() = emptyList()

}
