// Host stand-in: the older names of the logged-in user.
package jetbrains.charisma.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.loggedInUserOrNull

val xdLoggedInUser: XdUser get() = loggedInUser
val xdLoggedInUserOrNull: XdUser? get() = loggedInUserOrNull
