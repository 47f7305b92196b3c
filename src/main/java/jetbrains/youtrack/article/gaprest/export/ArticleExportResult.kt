/*
 * Wraps one export outcome, either an error message with no file or a temporary file with its
 * content type and name, stamped with its creation time so the handler can expire it.
 */
package jetbrains.youtrack.article.gaprest.export

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

import jetbrains.youtrack.api.export.ExportResult

import org.apache.commons.io.IOUtils
import org.joda.time.DateTime

class ArticleExportResult private constructor(uuid: String, override val mimeType: String?, override val error: String?, override val fileName: String, private val tmpFile: File?) : ExportResult {
  override val uuid: String
  override val timestamp: DateTime

  init {
    this.uuid = uuid
    this.timestamp = DateTime.now()
  }

  constructor(key: String, error: String) : this(key, null, error, "error", null) {
  }

  constructor(key: String, contentType: String?, fileName: String, file: File) : this(key, contentType, null, fileName, file) {
  }

  override fun writeResult(outputStream: OutputStream) {
    // Needs the file form: on an error result tmpFile is null and !! throws. The input stream is
    // closed after copying, but the caller's output stream stays open.
    FileInputStream(tmpFile!!).use<FileInputStream, Unit> { fileInputStream ->
      IOUtils.copy(
        fileInputStream,
        outputStream
      )
    }
  }

  override fun delete() {
    if (tmpFile != null) {
      tmpFile.delete()
    }
  }
}
