/*
 * Keeps export results in memory by uuid so they can be fetched later, and prunes expired ones
 * each time a new result is stored, deleting their temporary files.
 */
package jetbrains.youtrack.article.gaprest.export

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.api.export.ExportResult
import jetbrains.youtrack.api.export.ExportResultsHandler
import jetbrains.youtrack.core.annotations.LocalScoped

import org.joda.time.DateTime
import org.springframework.stereotype.Component

@Component("exportResultsHandler")
@LocalScoped
class ArticleExportResultHandler : ExportResultsHandler {

  private val results = ConcurrentHashMap<String, ExportResult>()

  override fun getExportResult(uuid: String): ExportResult? {
    return results[uuid]
  }

  override fun setExportResult(exportResult: ExportResult) {
    results.put(exportResult.uuid, exportResult)
    removeObsolete()
  }

  private fun removeObsolete() {
    val keysToRemove = HashSet<String>()

    // With the default of 10 minutes, a result stored at minute 0 is removed by the first store
    // after minute 10.
    val before = DateTime.now().minusMinutes(TIMEOUT_MINUTES)
    for ((key, value) in results) {
      if (value.timestamp < before) {
        keysToRemove.add(key)
      }
    }

    for (key in keysToRemove) {
      // remove returns null if another thread already took this key, and delete is then skipped.
      results.remove(key)?.delete()
    }
  }

  companion object {

    private val TIMEOUT_MINUTES = Integer.parseInt(ConfigurationParameter.getParameter("jetbrains.youtrack.article.exportTimeout", "10"))
  }


}
