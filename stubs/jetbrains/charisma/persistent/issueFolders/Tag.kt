// Host stand-in: tags as the REST API shows them.
package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.persistent.XdIssueTag

open class Tag : DatabaseEntity() {
    override val xdEntity: XdIssueTag by entityDelegate()
    var name: String? by string()
    var owner: User? by directed(User::class.java)
}
