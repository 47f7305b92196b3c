// Host stand-in: the server's own address, and the general profile (language, time zone) of a user.
package jetbrains.charisma.service

import jetbrains.youtrack.core.persistent.user.XdUser
import org.joda.time.DateTimeZone
import java.util.Locale

object locationService {
    /** Set by the example host from its port. */
    var baseUrl = "http://127.0.0.1:8080"

    fun getAbsoluteUrl(path: String) = baseUrl + path
}

class GeneralUserProfile {
    fun getLocale(): Locale = Locale.ENGLISH
    fun getTimeZone(): DateTimeZone = DateTimeZone.UTC
}

object userProfileService {
    fun getGeneralUserProfile(user: XdUser?) = GeneralUserProfile()
}
