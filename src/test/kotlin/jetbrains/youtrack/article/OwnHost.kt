package jetbrains.youtrack.article

import example.ExampleHost
import example.loadSettings
import jetbrains.youtrack.core.security.setLoggedInUser
import java.io.File

/** An example host of the test's own (without HTTP) on [dir], for tests that restart it or set its timer. */
fun ownHost(dir: File): ExampleHost =
    ExampleHost(loadSettings(File(TestHost::class.java.getResource("/test-settings.json")!!.toURI())).copy(dataDir = dir.path)).start(serve = false)

/** Runs the block in one transaction of the host, signed in as the user. */
fun <T> ExampleHost.asUser(login: String, block: () -> T): T = store.transactional {
    setLoggedInUser(user(login))
    try {
        block()
    } finally {
        setLoggedInUser(null)
    }
}
