// Host stand-in: the date formats of the host's texts.
package jetbrains.youtrack.api.dates

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object dateFormats {
    val humanDateTime: DateTimeFormatter = DateTimeFormat.forPattern("d MMM yyyy HH:mm")
}
