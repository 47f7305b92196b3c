// Host stand-in: the server's own users; the root user is the first user marked root in the settings.
package jetbrains.charisma.service

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.transactional
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

object userService {
    /** Readable in any transaction, or with none open. */
    val root: XdUser get() = transactional { XdUser.query(XdUser::isRoot eq true).first() }

    /** The user named guest in the settings, if there is one. */
    val guest: XdUser? get() = transactional { XdUser.query(XdUser::login eq "guest").firstOrNull() }
}
