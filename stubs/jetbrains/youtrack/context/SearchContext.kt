// Host stand-in: the context a search runs in: the user and the projects (folders) searched.
package jetbrains.youtrack.context

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

class SearchContext(val user: XdUser) {
    /** Empty: every project. */
    var contextFolders: Iterable<XdProject> = emptyList()
}

object contextFactory {
    fun createSearchContext(user: XdUser) = SearchContext(user)
}
