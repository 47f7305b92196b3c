// Library replacement: the members of diff-match-patch (package name.fraser.neil.plaintext, which no jar on
// Maven Central serves) that the module calls, with the word mode that the library's documentation describes.
package name.fraser.neil.plaintext

import java.util.LinkedList

class diff_match_patch {
    enum class Operation { DELETE, INSERT, EQUAL }

    class Diff(var operation: Operation, var text: String) {
        override fun toString() = "Diff($operation,\"$text\")"
    }

    /** The length of the start both texts share. */
    fun diff_commonPrefix(text1: String, text2: String): Int = text1.commonPrefixWith(text2).length

    /**
     * The differences of two texts word by word (a word keeps the whitespace after it): the longest common run of
     * words stays equal, and each change between equal runs is one deletion followed by one insertion.
     */
    fun diff_wordMode(text1: String, text2: String): LinkedList<Diff> {
        val a = words(text1)
        val b = words(text2)
        // common[i][j]: how many words a[i..] and b[j..] have in common, in order
        val common = Array(a.size + 1) { IntArray(b.size + 1) }
        for (i in a.indices.reversed()) for (j in b.indices.reversed()) {
            common[i][j] = if (a[i] == b[j]) common[i + 1][j + 1] + 1 else maxOf(common[i + 1][j], common[i][j + 1])
        }
        val diffs = LinkedList<Diff>()
        val deleted = StringBuilder()
        val inserted = StringBuilder()
        fun flushChange() {
            if (deleted.isNotEmpty()) diffs.add(Diff(Operation.DELETE, deleted.toString()))
            if (inserted.isNotEmpty()) diffs.add(Diff(Operation.INSERT, inserted.toString()))
            deleted.clear()
            inserted.clear()
        }
        var i = 0
        var j = 0
        while (i < a.size || j < b.size) {
            when {
                i < a.size && j < b.size && a[i] == b[j] -> {
                    flushChange()
                    val last = diffs.peekLast()
                    if (last?.operation == Operation.EQUAL) last.text += a[i] else diffs.add(Diff(Operation.EQUAL, a[i]))
                    i++
                    j++
                }
                j == b.size || (i < a.size && common[i + 1][j] >= common[i][j + 1]) -> deleted.append(a[i++])
                else -> inserted.append(b[j++])
            }
        }
        flushChange()
        return diffs
    }

    private fun words(text: String): List<String> = Regex("\\s+|\\S+\\s*").findAll(text).map { it.value }.toList()
}
