package jetbrains.youtrack.article.gaprest.export

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

import jetbrains.youtrack.api.export.ExportResult

import org.apache.commons.io.IOUtils
import org.joda.time.DateTime

/**
 * Either an error (no temp file, named "error") or an export backed by a temp file.
 */
class ArticleExportResult private constructor(uuid: String, override val mimeType: String?, override val error: String?, override val fileName: String, private val tmpFile: File?) : ExportResult {
  override val uuid: String
  override val timestamp: DateTime

  init {
    this.uuid = uuid
    // Expiry is measured from this creation time.
    this.timestamp = DateTime.now()
  }

  constructor(uuid: String, error: String) : this(uuid, null, error, "error", null) {
  }

  constructor(uuid: String, mimeType: String?, fileName: String, tmpFile: File) : this(uuid, mimeType, null, fileName, tmpFile) {
  }

  override fun writeResult(outputStream: OutputStream) {
    // Error results have no file, so this throws for them.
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
