/*
 * Reports a change of an article's project as a single before and after value, taking the first
 * removed and the first added link from the event and wrapping each as a Project.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleProjectActivityItem(_event: Event? = null) : SingleValueActivityItem<Project>(_event) {
    /**
     * Only the first link counts and any further links are ignored; an empty link set yields null.
     */
    override val removed: Project?
            get() = event.removedLinks.firstOrNull()?.let { XodusDatabase.wrap(Project::class.java, it) }

    override val added: Project?
            get() = event.addedLinks.firstOrNull()?.let { XodusDatabase.wrap(Project::class.java, it) }
}
