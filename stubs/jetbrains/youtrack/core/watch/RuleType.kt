// Host stand-in: the kinds of change a watch rule asks to be told of, as bits of a mask.
package jetbrains.youtrack.core.watch

enum class RuleType(val mask: Int) {
    NOTIFY_ON_NEW_ISSUE(1), NOTIFY_ON_ISSUE_UPDATE(2), NOTIFY_ON_COMMENT_POST(4);

    companion object {
        /** Whether the two masks share a bit. */
        fun `is`(total: Int, mask: Int) = total and mask != 0
    }
}
