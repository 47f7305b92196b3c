// Host stand-in: REST errors whose message comes from the message bundle.
package jetbrains.youtrack.gaprest.exception

import jetbrains.youtrack.core.l10n.localizer
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException

class LocalizedNotFoundException(key: String, vararg args: Any?) : NotFoundException(localizer.localizedMsg(key, *args))

class LocalizedForbiddenException(key: String, vararg args: Any?) : ForbiddenException(localizer.localizedMsg(key, *args))
