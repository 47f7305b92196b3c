// Host stand-in: file names made unique within a set of names already used ("a.txt", "a (1).txt").
package jetbrains.charisma.service

object UniqueNameUtil {
    fun generateUniqueName(name: String, used: MutableSet<String>): String {
        val dot = name.lastIndexOf('.').takeIf { it > 0 } ?: name.length
        var candidate = name
        var n = 1
        while (!used.add(candidate)) candidate = name.substring(0, dot) + " (${n++})" + name.substring(dot)
        return candidate
    }
}
