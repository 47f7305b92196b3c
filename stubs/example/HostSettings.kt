// Part of the example host stand-in: settings read from a JSON file.
package example

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import java.io.File

data class UserSettings(
    val login: String,
    val fullName: String = login,
    val email: String? = null,
    val groups: List<String> = emptyList(),
    val root: Boolean = false,
)

data class ProjectSettings(
    val shortName: String,
    val name: String = shortName,
    val leader: String? = null,
    /** User login or group name -> permission names. */
    val permissions: Map<String, List<String>> = emptyMap(),
)

data class IssueSettings(
    val project: String,
    val summary: String,
    val description: String? = null,
    val reporter: String? = null,
)

data class HostSettings(
    val port: Int = 8080,
    val dataDir: String = "data",
    val outbox: String = "outbox",
    val groups: List<String> = emptyList(),
    val users: List<UserSettings> = emptyList(),
    val projects: List<ProjectSettings> = emptyList(),
    val issues: List<IssueSettings> = emptyList(),
)

/** Reads [file]; system properties host.port, host.dataDir and host.outbox override the file. */
fun loadSettings(file: File): HostSettings {
    /**
     * Keys of the settings file that no field matches are skipped, whereas Jackson by default
     * fails on unknown properties.
     */
    val mapper = jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
    val s: HostSettings = mapper.readValue(file)
    return s.copy(
        port = System.getProperty("host.port")?.toInt() ?: s.port,
        dataDir = System.getProperty("host.dataDir") ?: s.dataDir,
        outbox = System.getProperty("host.outbox") ?: s.outbox,
    )
}
