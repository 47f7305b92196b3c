// Host stand-in: flags that switch parts of the server off on the current thread while a block runs.
package jetbrains.youtrack.api.application

class RunFlag(val name: String) {
    private val set = ThreadLocal.withInitial { false }
    val isSet: Boolean get() = set.get()

    internal fun <T> with(block: () -> T): T {
        val before = set.get()
        set.set(true)
        try {
            return block()
        } finally {
            set.set(before)
        }
    }
}

/** While set on the thread, no rule runs (the example host has no rule engine). */
val ruleEngineDisabled = RunFlag("ruleEngineDisabled")

/** Runs the block with the flags set on this thread. */
fun <T> runWith(vararg flags: RunFlag, block: () -> T): T =
    flags.fold(block) { inner, flag -> { flag.with(inner) } }()
