package jetbrains.youtrack.article.gaprest.similar

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.gaprest.db.DatabaseEntity

class EntityScore(val entity: DatabaseEntity, val score: Float) : Comparable<EntityScore> {
    /**
     * Higher scores sort first. On a tie an Issue sorts before an article; two of a kind are equal.
     */
    override fun compareTo(other: EntityScore): Int {
        val cmp = -score.compareTo(other.score)
        if (cmp != 0) return cmp
        if (entity is Issue) return if (other.entity is Issue) 0 else -1
        return if (other.entity is Issue) 1 else 0
    }
}
