/*
 * Defines the article digest notification case: its id, its title and description keys, and the
 * group key "article_digest", with the digestArticleGroup bean as parent. The templates it needs
 * depend on the output channel. DigestArticleTestDataBuilder fills in test data for a recipient,
 * and the data properties that templates may use are listed explicitly. Its data is marked
 * persistable, and ArticleNotificationJsonFactory checks this before it treats a notification as
 * its own.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class DigestArticleNotificationCase : AbstractNotificationCase(
    "articleDigest",
    "NotificationTemplates.Article_digest_title",
    "NotificationTemplates.Article_digest_description",
    "article_digest"
) {
    /**
     * All six descriptors share one type. When several beans of that type exist, Spring matches
     * each field to a bean by the field's name, so renaming a field changes which template it
     * gets.
     */
    @Autowired
    private lateinit var auxiliaryTemplateEvents: NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateFooter: NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateReasonJabber: NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateArticleOverviewEmail: NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateArticleHeader: NotificationTemplateDescriptor

    @Autowired
    private lateinit var auxiliaryTemplateArticleOverviewJabber: NotificationTemplateDescriptor

    override val isDataPersistable: Boolean get() = true

    /**
     * The parent is looked up by bean name on every access. The name is Spring's default bean name
     * for DigestArticleGroup, so renaming that class breaks this lookup.
     */
    override val parent: NotificationGroup? get() = ServiceLocator.getBean("digestArticleGroup")

    /**
     * Email bodies need four templates and Jabber bodies two, kept in the order listed. Any other
     * component type needs none.
     */
    override fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor> =
        when (type) {
            NotificationComponentType.EMAIL_BODY -> listOf(
                auxiliaryTemplateArticleOverviewEmail,
                auxiliaryTemplateArticleHeader,
                auxiliaryTemplateEvents,
                auxiliaryTemplateFooter
            )
            NotificationComponentType.JABBER_BODY -> listOf(
                auxiliaryTemplateArticleOverviewJabber,
                auxiliaryTemplateReasonJabber
            )
            else -> emptyList()
        }

    /**
     * The case reuses the updated-issue header.
     */
    override val header: NotificationHeader get() = YouTrackNotificationHeader.UPDATED_ISSUE

    /**
     * This fills data with sample values built for the given recipient.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        DigestArticleTestDataBuilder(recipient).populate(data)
    }

    /**
     * A new set of these six properties is built on each access.
     */
    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = listOf(
            senderNotificationProperty,
            recipientNotificationProperty,
            reasonNotificationProperty,
            articleNotificationProperty,
            changeNotificationProperty,
            lastNotificationNotificationProperty
        ).toSet()
}
