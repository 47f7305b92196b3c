/*
 * Builds a sample article notification and fills a NotificationData with it. populate creates two
 * user groups and then an article in a new project, with two comments and an attachment. It then
 * stores the sender, recipient, reason, article and a change whose events are built from that
 * article. The lateinit fields are set only inside populate, and the change's getEvents reads them
 * each time it is called, so populate must run before the change is used. Every event and both
 * change timestamps share the single instant captured when the builder is created.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.article.notifications.data.ArticleEntityAdapter
import jetbrains.youtrack.article.notifications.data.event.mapper.articleCommonCommentMapper
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.TagReason
import jetbrains.youtrack.notifications.data.change.AbstractChangeAdapter
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.spring.runtime.ServiceLocator

import kotlinx.dnq.query.first
import kotlinx.dnq.query.last

class DigestArticleTestDataBuilder(private val tester: XdUser) {

    /**
     * Captured once per builder, so the change's start and end times and every event timestamp are
     * the same value and the change has zero length.
     */
    private val now: Long = System.currentTimeMillis()

    /**
     * Both groups are set by createGroups. The visibility event reports humanResourcesGroup as
     * removed and registeredUsersGroup as added, matching the article's final permittedGroup.
     */
    private lateinit var humanResourcesGroup : XdUserGroup
    private lateinit var registeredUsersGroup : XdUserGroup

    /**
     * Set by createArticle. Reading it before populate throws
     * UninitializedPropertyAccessException, and that includes a later call to the change's
     * getEvents.
     */
    private lateinit var article: XdArticle

    /**
     * The groups must exist before the article, because the article's builder block adds them to
     * its permission links and reading an unset lateinit field would throw. The tester is both
     * sender and recipient.
     */
    fun populate(data: NotificationData) {
        createGroups()
        createArticle()

        data[senderNotificationProperty] = tester.entity
        data[recipientNotificationProperty] = tester.entity

        data[reasonNotificationProperty] = composeTestReason()
        data[articleNotificationProperty] = ArticleEntityAdapter(article)
        data[changeNotificationProperty] = composeTestArticleChange()
        data[lastNotificationNotificationProperty] = false
    }

    /**
     * Each call creates two new group entities and overwrites the fields. The names come from
     * localized messages.
     */
    private fun createGroups() {
        humanResourcesGroup = XdUserGroup.new {
            name = localizer.localizedMsg("DigestArticleNotificationCase.HumanResourcesGroup")
        }
        registeredUsersGroup = XdUserGroup.new {
            name = localizer.localizedMsg("DigestArticleNotificationCase.RegisteredUsersGroup")
        }
    }

    /**
     * summary and description are set to the same messages that the title and body events return
     * as their new values, so the stored article agrees with the change being reported. Both
     * comments and the attachment are limited to humanResourcesGroup and the tester.
     */
    private fun createArticle() {
        article = XdArticle.new {
            reporter = tester
            project = XdProject.new {
                key = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_project_key")
                name = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_project_name")
            }

            summary = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_title")
            description = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_body")

            permittedGroup.add(registeredUsersGroup)

            comments.add(XdArticleComment.new {
                author = tester
                text = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_comment_text")

                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(author)
            })

            comments.add(XdArticleComment.new {
                author = tester
                text = localizer.localizedMsg("DigestArticleNotificationCase.Test_article_comment_reply_text")

                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(author)
            })

            attachments.add(XdArticleAttachment.new {
                author = tester
                name = "onboarding.pdf"

                permittedGroup.add(humanResourcesGroup)
                permittedUser.add(tester)
            })
        }
    }

    /**
     * The returned change has a fixed id and reports itself as never empty. Its start and end both
     * equal now, and its author is the tester.
     */
    private fun composeTestArticleChange() : NotificationChangeAdapter {
        return object : AbstractChangeAdapter() {
            override fun getId() = "0-0#0-0"
            override fun getAuthor(): Entity = tester.entity
            /**
             * The list is rebuilt on every call, so each call asks the mappers for new adapters.
             * listOfNotNull drops any adapter a mapper returns as null. Comments come first, then
             * title, body and visibility. With the two comments created above, first() and last()
             * are different comments.
             */
            override fun getEvents() : Iterable<EventNotificationAdapter> {
                return listOfNotNull(
                        createEventCommentAdapter(article.comments.first()),
                        createEventCommentAdapter(article.comments.last()),
                        createEventTitleAdapter(),
                        createEventBodyAdapter(),
                        createEventVisibilityAdapter()
                )
            }
            override fun getStartTimestamp() = now
            override fun getEndTimestamp() = now
            override fun isEmpty() = false
        }
    }

    private fun createEventTitleAdapter(): EventNotificationAdapter? {
        // The bean is looked up by name and cast. A bean that is not an EventNotificationMapper
        // fails the cast with ClassCastException.
        val mapper = ServiceLocator.getBean("articleSummaryEventNotificationMapper") as EventNotificationMapper

        val event = object: AbstractDummyEvent(article.entity) {
            // The activity id combines the article's xdId with a fixed suffix. The category is
            // read from the same mapper that receives the event, so the two match.
            override fun getActivityId(): String = "${article.xdId}.TEST.summary"
            override fun getTarget(): Entity = article.entity
            override fun getMemberName(): String = "title"
            override fun getTimestamp(): Long = now
            override fun getAuthor(): XdUser = tester
            override fun getCategory(): EventCategory = mapper.category

            // The old and new values are two different localized messages, so the mapper sees a
            // real property change.
            override fun getOldPropertyValue(): Comparable<*> {
                return localizer.localizedMsg("DigestArticleNotificationCase.Test_article_old_title")
            }

            override fun getNewPropertyValue(): Comparable<*> {
                return localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_title")
            }

            override fun getType(): XdEventType = XdEventType.MODIFY_PROPERTY
        }

        return mapper.createAdapter(event)
    }

    private fun createEventBodyAdapter(): EventNotificationAdapter? {
        // Uses the same pattern as the title event, with the description mapper and the old and
        // new body messages.
        val mapper = ServiceLocator.getBean("articleDescriptionEventNotificationMapper") as EventNotificationMapper

        val event = object: AbstractDummyEvent(article.entity) {
            override fun getActivityId(): String = "${article.xdId}.TEST.description"
            override fun getTarget(): Entity = article.entity
            override fun getMemberName(): String = "body"
            override fun getTimestamp(): Long = now
            override fun getAuthor(): XdUser = tester
            override fun getCategory(): EventCategory = mapper.category

            override fun getOldPropertyValue(): Comparable<*> {
                return localizer.localizedMsg("DigestArticleNotificationCase.Test_article_old_body")
            }

            override fun getNewPropertyValue(): Comparable<*> {
                return localizer.localizedMsg("DigestArticleNotificationCase.Test_article_new_body")
            }

            override fun getType(): XdEventType = XdEventType.MODIFY_PROPERTY
        }

        return mapper.createAdapter(event)
    }

    private fun createEventCommentAdapter(comment: XdArticleComment) : EventNotificationAdapter? {
        // The event is constructed with the owning article's entity, but its target is the comment
        // entity. It uses the shared articleCommonCommentMapper rather than a bean looked up by
        // name.
        val event = object: AbstractDummyEvent(comment.article.entity) {
            override fun getActivityId(): String = "${comment.xdId}.TEST.text"
            override fun getTarget(): Entity = comment.entity
            override fun getMemberName(): String = "text"
            override fun getTimestamp(): Long = now
            override fun getAuthor(): XdUser = tester
            override fun getCategory(): EventCategory = articleCommonCommentMapper.category
            // A null old value together with the comment's current text as the new value presents
            // the comment as newly written text.
            override fun getOldPropertyValue(): Comparable<*>? = null
            override fun getNewPropertyValue() = comment.text
            override fun getType(): XdEventType = XdEventType.MODIFY_PROPERTY
        }

        return articleCommonCommentMapper.createAdapter(event)
    }

    private fun createEventVisibilityAdapter() : EventNotificationAdapter? {
        // The visibility change is a link change: MODIFY_LINK with one removed group and one added
        // group, and no property values.
        val mapper = ServiceLocator.getBean("articleVisibilityEventNotificationMapper") as EventNotificationMapper

        val event = object: AbstractDummyEvent(article.entity) {
            override fun getActivityId(): String = "${article.xdId}.TEST.group"
            override fun getTarget(): Entity = article.entity
            override fun getMemberName(): String = "group"
            override fun getTimestamp(): Long = now
            override fun getAuthor(): XdUser = tester
            override fun getCategory(): EventCategory = mapper.category
            override fun getRemovedLinks(): Iterable<Entity> = listOf(humanResourcesGroup.entity)
            override fun getAddedLinks(): Iterable<Entity> = listOf(registeredUsersGroup.entity)
            override fun getType(): XdEventType = XdEventType.MODIFY_LINK
        }

        return mapper.createAdapter(event)
    }


    /**
     * Starts with an empty CompositeReason. If starService returns a star tag for the tester, the
     * first watch rule of that tag is added as a TagReason labelled "article". Otherwise the
     * reason is returned with no tag reasons.
     */
    private fun composeTestReason() : NotificationReason {
        val reason = CompositeReason()
        val tag = starService.findOrCreateStar(tester)
        if (tag != null) {
            tag.watchRules.first().let { rule ->
                reason.addTagReason(TagReason(rule, "article"))
            }
        }
        return reason
    }

}
