// Host stand-in: recognises readable issue ids such as P-12.
package jetbrains.charisma.keyword.issue

object issueIdCache {
    /** The project short name and the number of a readable issue id, or null for other text. */
    fun matchPattern(text: String): Pair<String, String>? =
        Regex("^([A-Za-z][A-Za-z0-9_]*)-(\\d+)$").matchEntire(text.trim())?.destructured?.let { (project, number) -> project to number }
}
