// Host stand-in: tags as the REST API shows them.
package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import javax.ws.rs.Path

open class Tag : DatabaseEntity() {
    override val xdEntity: XdIssueTag by entityDelegate()
    var name: String? by string()
    var owner: User? by directed(User::class.java)

    override fun updateFrom(that: Entity) {
        if (that provides Tag::name) name = (that as Tag).name
        if (xdEntity.isNew) xdEntity.owner = loggedInUser
    }
}

/** The caller's tags: list them and make new ones. */
@Path("tags")
class TagsResource : XodusRootEntitySequenceResource(null, XdIssueTag)
