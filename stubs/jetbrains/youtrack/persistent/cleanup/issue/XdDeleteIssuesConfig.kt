// Host stand-in: how long logically deleted documents are kept (setting host.retentionMillis, a day by default).
package jetbrains.youtrack.persistent.cleanup.issue

class XdDeleteIssuesConfig(val retentionMillis: Long) {
    companion object {
        fun get() = XdDeleteIssuesConfig(System.getProperty("host.retentionMillis")?.toLong() ?: 24 * 3600 * 1000L)
    }
}
