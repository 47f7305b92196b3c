package jetbrains.youtrack.article

import example.ExampleHost
import example.loadSettings
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.setLoggedInUser
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.query
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** One example host for the whole test run, in a temporary folder, on a free port. */
object TestHost {
    val host: ExampleHost by lazy {
        val dir = Files.createTempDirectory("articles-test").toFile()
        val port = ServerSocket(0).use { it.localPort }
        val settings = loadSettings(File(javaClass.getResource("/test-settings.json")!!.toURI()))
            .copy(dataDir = dir.path, port = port, outbox = File(dir, "outbox").path)
        ExampleHost(settings).start().also { h -> Runtime.getRuntime().addShutdownHook(Thread { h.close(); dir.deleteRecursively() }) }
    }

    /** Runs the block in one transaction, signed in as the user until after the commit (its flush writes the events). */
    fun <T> asUser(login: String, block: () -> T): T {
        setLoggedInUser(host.store.transactional { user(login) })
        try {
            return host.store.transactional { block() }
        } finally {
            setLoggedInUser(null)
        }
    }

    fun user(login: String) = XdUser.query(XdUser::login eq login).first()
    fun project(shortName: String) = XdProject.query(XdProject::shortName eq shortName).first()
}
