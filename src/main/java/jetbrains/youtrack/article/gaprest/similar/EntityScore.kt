package jetbrains.youtrack.article.gaprest.similar

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.gaprest.db.DatabaseEntity

class EntityScore(val entity: DatabaseEntity, val score: Float) : Comparable<EntityScore> {
    /**
     * Higher scores sort first. On a tie an Issue sorts first, so this never returns 0.
     */
    override fun compareTo(other: EntityScore): Int {
        val cmp = -score.compareTo(other.score)
        if (cmp != 0) return cmp
        if (entity is Issue) return -1
        return 1
    }
}
