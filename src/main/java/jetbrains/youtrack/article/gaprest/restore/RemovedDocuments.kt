/*
 * Deletes permanently or restores deleted articles and issues chosen in a request, working as a
 * request delegate with id "restore". The fields remove, all and documents are filled from the
 * request, and apply() uses them in turn: it picks the entities, then either deletes each one or
 * restores each one. Only users with the ADMIN_UPDATE_APP permission in the global project can use
 * it.
 */
package jetbrains.youtrack.article.gaprest.restore

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.api.application.runWith
import jetbrains.youtrack.api.workflow.configuration.workflowIssueListenerDisabled
import jetbrains.youtrack.core.flush
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.util.find

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

open class RemovedDocuments: DelegateProvider<RemovedDocuments>() {
    override val id = "restore"
    var remove: Boolean by delegate()
    var all: Boolean by delegate()
    var documents by delegate<List<DatabaseEntity>>()

    fun apply() {
        // When the request sets `all`, every deleted article and issue is selected and
        // `documents` is not read.
        val selected = if (provides(RemovedDocuments::all) && all) {
            XdArticle.query(XdArticle::deleted eq true)
                .union(XdIssue.query(XdIssue::deleted eq true))
                .asIterable()
        } else {
            // Each listed entity is looked up through find() and replaced by its persistent
            // entity, so in this branch documents must have been set.
            documents.map { it.find().xdEntity }
        }
        // When remove is true every selected entity is deleted outright and nothing is restored.
        if (remove) {
            selected.forEach { it.delete() }
        } else {
            // Restoring runs with the workflow issue listener setting applied, and flush() is
            // called inside the block, so the changes are written while that setting still holds.
            runWith(workflowIssueListenerDisabled) {
                for (doc in selected) {
                    (doc as XdProjectDocument).restore()
                }
                flush()
            }
        }
    }

    override fun isAccessible() = security.hasPermissionInGlobalProject(loggedInUser, Permission.ADMIN_UPDATE_APP)
}
