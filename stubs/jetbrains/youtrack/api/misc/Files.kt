// Host stand-in: links to stored files, signed for a while.
package jetbrains.youtrack.api.misc

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.core.persistent.XdPersistentFile

object persistentFileService {
    /** The file's download link, valid for the duration. */
    fun urlOf(file: XdPersistentFile, absoluteUrl: Boolean, signatureDuration: SignatureDuration): String {
        val path = "/api/files/${file.xdId}?expires=${System.currentTimeMillis() + signatureDuration.millis}"
        return if (absoluteUrl) locationService.getAbsoluteUrl(path) else path
    }
}
