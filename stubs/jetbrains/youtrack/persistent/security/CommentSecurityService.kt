// Host stand-in: the base of per-type security for comments.
package jetbrains.youtrack.persistent.security

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.youtrack.core.security.PerTypeEntitySecurity
import kotlinx.dnq.XdEntity
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

abstract class CommentSecurityService<T : XdEntity> : PerTypeEntitySecurity<T> {
    @field:[Autowired Qualifier("queryEngine")]
    lateinit var queryEngine: YouTrackTransientQueryEngine

    /** The store's id of the comment type. */
    abstract val entityTypeId: Int
}
