// Host stand-in: processing a query in batches, each batch flushed, logging progress.
package jetbrains.youtrack.refactoring

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList
import kotlinx.dnq.store.container.StaticStoreContainer
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/** For a block that takes each entity out of the query: runs until the query is empty. */
fun <T : XdEntity> XdQuery<T>.processInBatchesReducingSequence(messageFormat: String, batchSize: Int, block: (T) -> Unit) {
    var done = 0
    while (true) {
        val batch = take(batchSize).toList()
        if (batch.isEmpty()) break
        batch.forEach(block)
        StaticStoreContainer.store.threadSessionOrThrow.flush()
        done += batch.size
        logger.info { String.format(messageFormat, done) }
    }
}
