/*
 * Describes an article creation event in a notification. Only the presentation has content: it
 * formats the article's creation time in the viewing user's locale and time zone. Old, new, added
 * and removed values are null, and both presentation lists are empty.
 */
package jetbrains.youtrack.article.notifications.data.event.adapter

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.event.Localization
import kotlinx.dnq.toXd
import org.joda.time.DateTime

public class ArticleCreatedEventAdapter(event: Event) : AbstractEventNotificationAdapter<Long>(event) {

    override val presentation: String get() {
        val article = event.target.toXd<XdArticle>()
        // The profile is looked up for the logged-in user, or with null when no one is logged in,
        // and it supplies both locale and time zone.
        val profile = userProfileService.getGeneralUserProfile(loggedInUserOrNull)
        val formatter = dateFormats.humanDateTime.withLocale(profile.getLocale())
        // The creation time is shown in the profile's time zone, then passed to the localized
        // issueCreatedAt message.
        return Localization.issueCreatedAt(formatter.print(DateTime(article.created, profile.getTimeZone())))
    }

    override val name: String get() = "created"

    /**
     * A creation has no prior or resulting field value, so all value members are null or empty.
     */
    override val oldValue: Long? get() = null

    override val newValue: Long? get() = null

    override val removedValues: Iterable<Long>? get() = null

    override val addedValues: Iterable<Long>? get() = null

    override val isMultiValue: Boolean = false

    override val removedPresentation: List<NamedValue<*>> get() = listOf()

    override val addedPresentation: List<NamedValue<*>> get() = listOf()
}
