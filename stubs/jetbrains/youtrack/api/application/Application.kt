// Host stand-in: running code with some of the host's features switched off (flags of the thread).
package jetbrains.youtrack.api.application

object RunFlags {
    val active: ThreadLocal<Set<Any>> = ThreadLocal.withInitial { emptySet() }
}

fun <T> runWith(vararg flags: Any, block: () -> T): T {
    val before = RunFlags.active.get()
    RunFlags.active.set(before + flags)
    try {
        return block()
    } finally {
        RunFlags.active.set(before)
    }
}
