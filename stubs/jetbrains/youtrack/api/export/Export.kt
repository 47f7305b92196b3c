// Host stand-in: export of articles: the exporters of a file kind, and the results of export jobs
// that wait to be downloaded.
package jetbrains.youtrack.api.export

import jetbrains.youtrack.article.persistent.XdArticle
import org.joda.time.DateTime
import java.io.OutputStream

interface Exporter {
    fun export(articles: List<XdArticle>, withComments: Boolean, out: OutputStream)
    fun exportCommentsSeparately(article: XdArticle, out: OutputStream)
}

interface ExportResult {
    val uuid: String
    val timestamp: DateTime
    val mimeType: String?
    val error: String?
    val fileName: String
    fun writeResult(outputStream: OutputStream)
    fun delete()
}

interface ExportResultsHandler {
    fun getExportResult(uuid: String): ExportResult?
    fun setExportResult(exportResult: ExportResult)
}
