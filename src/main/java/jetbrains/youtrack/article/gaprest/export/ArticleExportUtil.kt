/*
 * Exports a request's articles to PDF, Markdown or a zip archive in a temporary file, then passes
 * either that file or an error message to the export results handler under the request's uuid.
 * Each entry point first resolves articles through getMatchingArticles. That method loads every
 * requested article with a security check and, if children are requested, expands them depth-first
 * in ordinal order, keeping only readable children. If anything throws, the temporary file is
 * deleted and an error result is stored in place of a file. In zips, CloseIgnoringStream stops
 * exporters from closing the archive between entries.
 */
package jetbrains.youtrack.article.gaprest.export

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import jetbrains.charisma.service.UniqueNameUtil
import jetbrains.youtrack.api.export.ExportResultsHandler
import jetbrains.youtrack.api.export.Exporter
import jetbrains.youtrack.api.service.markdownExporter
import jetbrains.youtrack.api.service.pdfExporter
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.markup.Localization
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.sortedBy
import mu.KLogging
import org.apache.commons.io.IOUtils

object ArticleExportUtil : KLogging() {
    /**
     * The handler is looked up from ServiceLocator on every access rather than held in a field.
     */
    private val exportResultsHandler: ExportResultsHandler
        get() = ServiceLocator.getBean("exportResultsHandler") as ExportResultsHandler

    fun exportPdf(request: ArticlesExportRequest) {
        // The file is created before the try so that the catch block can delete it on failure.
        val pdf = Files.createTempFile("exportedPdf", "pdf").toFile()
        try {
            val articlesToExport = getMatchingArticles(request)

            // use closes the file stream once the exporter finishes, so the file is complete
            // before it is handed to the handler.
            pdf.outputStream().use { it -> pdfExporter.export(articlesToExport, request.shouldExportComments, it) }

            exportResultsHandler.setExportResult(
                ArticleExportResult(
                    key = request.uuid,
                    contentType = "application/pdf",
                    fileName = "result.pdf",
                    file = pdf
                )
            )
        } catch (t: Throwable) {
            // Any Throwable lands here, including a missing articles list or an access failure
            // during lookup, and becomes an error result.
            logger.warn("Can't export article to pdf", t)
            pdf.delete()
            exportResultsHandler.setExportResult(
                ArticleExportResult(
                    key = request.uuid,
                    error = t.localizedMessage ?: t.message ?: "Failed to export article to pdf"
                )
            )
        }
    }

    fun exportMd(request: ArticlesExportRequest) {
        val tempFile = Files.createTempFile("exportedMarkdown", "md").toFile()
        try {
            val articlesToExport = getMatchingArticles(request)
            tempFile.outputStream().use {
                markdownExporter.export(
                    articlesToExport,
                    request.shouldExportComments,
                    it
                )
            }

            // The file name is the article's readable id only when exactly one article is
            // exported: one article ABC-1 gives "ABC-1.md", while two or more give "result.md".
            exportResultsHandler.setExportResult(
                ArticleExportResult(
                    key = request.uuid,
                    contentType = "text/markdown",
                    fileName = "${(if (articlesToExport.size == 1) articlesToExport.first().idReadable else "result")}.md",
                    file = tempFile
                )
            )
        } catch (t: Throwable) {
            logger.warn("Can't export article to markdown", t)
            tempFile.delete()
            exportResultsHandler.setExportResult(ArticleExportResult(
                key = request.uuid,
                error = t.localizedMessage ?: t.message ?: "Failed to export article to markdown"
            )
            )
        }
    }

    fun exportZip(request: ArticlesExportRequest, exporter: Exporter, filetype: ExportFileType) {
        val tmpFile = Files.createTempFile("exportedArticles", ".zip").toFile()
        val result = try {
            val articlesToExport = getMatchingArticles(request)
            // This is the width of the zero-padded entry prefix: 12 articles give 2 digits, so
            // entries are named "01 …" through "12 …" and sort in export order.
            val maxDigits = articlesToExport.size.toString().length
            ZipOutputStream(BufferedOutputStream(FileOutputStream(tmpFile))).use { zip ->

                if (request.provides(ArticlesExportRequest::singleDocument) && request.singleDocument && filetype != ExportFileType.MARKDOWN) {
                    // A single combined document is written only when the flag is both provided
                    // and true and the format is not Markdown. Markdown is always split per
                    // article.
                    val fileName = (if (articlesToExport.size == 1) articlesToExport.first().idReadable else "result")
                    zip.putNextEntry(ZipEntry("$fileName.${filetype.extension}"))
                    // The wrapper lets the exporter close its output without closing the zip,
                    // because later entries still have to be written.
                    exporter.export(articlesToExport, request.shouldExportComments, CloseIgnoringStream(zip))
                    zip.closeEntry()
                } else {
                    articlesToExport.forEachIndexed { idx, a ->
                        val prefix = "${idx + 1}".padStart(maxDigits, '0') + " "
                        val fileName = "$prefix${a.idReadable}.${filetype.extension}"
                        zip.putNextEntry(ZipEntry(fileName))
                        // For Markdown, comments are kept out of the article entry and written to
                        // a separate entry below.
                        exporter.export(listOf(a), request.shouldExportComments && filetype != ExportFileType.MARKDOWN, CloseIgnoringStream(zip))
                        zip.closeEntry()
                        // This runs only for Markdown articles that have comments when comments
                        // were requested. The entry reuses the article's numeric prefix so the two
                        // files sit next to each other.
                        if (request.shouldExportComments && a.comments.isNotEmpty() && filetype == ExportFileType.MARKDOWN) {
                            zip.putNextEntry(ZipEntry("$prefix${a.idReadable}_${Localization.comments()}.md"))
                            exporter.exportCommentsSeparately(a, CloseIgnoringStream(zip))
                            zip.closeEntry()
                        }
                    }
                }

                if (request.provides(ArticlesExportRequest::includeAttachments) && request.includeAttachments) {
                    // The set is shared across all articles, so each generated name is checked
                    // against every name already placed in the archive.
                    val uniqueNames = HashSet<String>()
                    articlesToExport.forEach { article ->
                        article.attachments.asSequence().forEach { attachment ->
                            if (attachment.isAccessible(Operation.READ)) {
                                // Only attachments the current user may read get here. Names start
                                // with the article's readable id, for example "ABC-1_image.png".
                                val uniqueName = UniqueNameUtil.generateUniqueName(
                                    "${article.idReadable}_${attachment.name}", uniqueNames
                                )
                                val zipEntry = ZipEntry(uniqueName)
                                zip.putNextEntry(zipEntry)
                                // The blob stream is closed by use, while the zip stays open for
                                // the next entry.
                                attachment.entity.getBlob("content").use { IOUtils.copyLarge(it, zip) }
                                zip.closeEntry()
                            }
                        }
                    }
                }
            }
            // null marks success. The catch turns a failure into its message string, which is
            // later stored as the error.
            null
        } catch (e: Throwable) {
            (e.localizedMessage ?: e.message ?: "Failed to export article to zip").also { logger.error("Failed to export article to zip", e) }
        }
        if (result == null) {
            // The archive name joins the readable ids of the requested articles, not the expanded
            // children, with ";". For example, A-1 and A-2 give "A-1;A-2.zip", and a missing list
            // gives "result.zip".
            exportResultsHandler.setExportResult(
                ArticleExportResult(
                    key = request.uuid,
                    contentType = "application/octet-stream",
                    fileName = getFileName(request) + ".zip",
                    file = tmpFile
                )
            )
        } else {
            tmpFile.delete()
            exportResultsHandler.setExportResult(
                ArticleExportResult(
                    key = request.uuid,
                    error = result
                )
            )
        }
    }

    private fun getMatchingArticles(request: ArticlesExportRequest): List<XdArticle> {
        // articles must be non-null, otherwise !! throws and the caller records an error. Each id
        // is resolved through findSecured.
        var result: List<XdArticle> = request.articles!!.map { a ->
            a.findSecured().xdEntity
        }

        // Expansion keeps the order of the requested roots. A child that is also requested on its
        // own appears twice.
        if (request.provides(ArticlesExportRequest::includeChildren) && request.includeChildren) {
            val ordered = mutableListOf<XdArticle>()
            result.forEach {
                collectChildren(it, ordered)
            }
            result = ordered
        }

        return result
    }

    /**
     * This is a pre-order walk: a parent is added before its children, and children are visited by
     * ascending ordinal. Unreadable children are skipped together with their whole subtree.
     */
    private fun collectChildren(article: XdArticle, result: MutableList<XdArticle>) {
        result.add(article)
        article.childArticles
            .sortedBy(XdArticle::ordinal)
            .asIterable()
            .filter { it.isAccessible(Operation.READ) }
            .forEach {
                collectChildren(it, result)
            }
    }

    /**
     * Comments are exported only when the includeComments field is both provided and true.
     */
    private val ArticlesExportRequest.shouldExportComments: Boolean
        get() = provides(ArticlesExportRequest::includeComments) && includeComments

    private fun getFileName(request: ArticlesExportRequest): String {
        return request.articles?.joinToString(";") { a ->
            a.findSecured().idReadable
        } ?: "result"
    }

    // Lets exporters close their output without closing the underlying stream.
    class CloseIgnoringStream(val out: OutputStream) : OutputStream() {
        /**
         * The no-op close is what keeps the wrapped zip open, while flush is still forwarded.
         */
        override fun close() {}
        override fun flush() {
            out.flush()
        }
        override fun write(b: Int) {
            out.write(b)
        }
        override fun write(b: ByteArray) = out.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
    }

    /**
     * extension supplies the suffix for zip entry names, for example "01 ABC-1.pdf".
     */
    enum class ExportFileType(val extension: String) {
        PDF("pdf"),
        MARKDOWN("md");
    }
}
