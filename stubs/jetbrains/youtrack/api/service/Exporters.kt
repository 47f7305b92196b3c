// Host stand-in: the PDF and Markdown exporters of articles: each article's summary as a heading,
// its content, and with comments the comments the user may read (author and text). PDF pages are
// written by Apache PDFBox in Helvetica; characters it cannot show become '?'.
package jetbrains.youtrack.api.service

import jetbrains.youtrack.api.export.Exporter
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import kotlinx.dnq.query.asSequence
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import java.io.OutputStream

private fun XdArticle.readableComments(): List<XdArticleComment> =
    comments.asSequence().filter { it.isAccessible(Operation.READ) }.sortedBy { it.created }.toList()

object markdownExporter : Exporter {
    override fun export(articles: List<XdArticle>, withComments: Boolean, out: OutputStream) {
        val text = StringBuilder()
        articles.forEach { a ->
            text.append("# ").append(a.summary.orEmpty()).append("\n\n")
            a.description?.let { text.append(it.trimEnd()).append("\n\n") }
            if (withComments) appendComments(a, text, "## ")
        }
        out.write(text.toString().toByteArray())
        out.flush()
    }

    override fun exportCommentsSeparately(article: XdArticle, out: OutputStream) {
        out.write(StringBuilder().also { appendComments(article, it, "# ") }.toString().toByteArray())
        out.flush()
    }

    private fun appendComments(article: XdArticle, text: StringBuilder, heading: String) {
        val comments = article.readableComments().ifEmpty { return }
        text.append(heading).append("Comments\n\n")
        comments.forEach { text.append("**").append(it.author.login).append("**: ").append(it.text.orEmpty().trimEnd()).append("\n\n") }
    }
}

object pdfExporter : Exporter {
    override fun export(articles: List<XdArticle>, withComments: Boolean, out: OutputStream) = write(out) { pdf ->
        articles.forEach { a ->
            pdf.paragraph(a.summary.orEmpty(), 16f, bold = true)
            pdf.paragraph(a.description.orEmpty(), 11f)
            if (withComments) comments(a, pdf)
        }
    }

    override fun exportCommentsSeparately(article: XdArticle, out: OutputStream) = write(out) { comments(article, it) }

    private fun comments(article: XdArticle, pdf: PdfText) {
        val comments = article.readableComments().ifEmpty { return }
        pdf.paragraph("Comments", 13f, bold = true)
        comments.forEach { pdf.paragraph(it.author.login, 11f, bold = true); pdf.paragraph(it.text.orEmpty(), 11f) }
    }

    private fun write(out: OutputStream, body: (PdfText) -> Unit) = PDDocument().use { doc ->
        PdfText(doc).also(body).close()
        doc.save(out)
        out.flush()
    }

    /** Lines of text, wrapped to the page width, on as many A4 pages as they need. */
    private class PdfText(val doc: PDDocument) {
        private val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        private val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        private val margin = 50f
        private val width = PDRectangle.A4.width - 2 * margin
        private var stream: PDPageContentStream? = null
        private var y = 0f

        init { newPage() }

        fun paragraph(text: String, size: Float, bold: Boolean = false) {
            val font = if (bold) this.bold else regular
            text.lines().forEach { line -> wrap(printable(line, font), font, size).forEach { show(it, font, size) } }
            y -= size / 2
        }

        private fun printable(text: String, font: PDType1Font) = text.replace('\t', ' ').map { c ->
            if (runCatching { font.encode(c.toString()) }.isSuccess) c else '?'
        }.joinToString("")

        private fun wrap(line: String, font: PDType1Font, size: Float): List<String> {
            fun fits(s: String) = font.getStringWidth(s) / 1000 * size <= width
            val lines = mutableListOf<String>()
            var current = ""
            for (word in line.split(' ')) {
                val joined = if (current.isEmpty()) word else "$current $word"
                if (fits(joined)) { current = joined; continue }
                if (current.isNotEmpty()) lines += current
                current = word
                while (!fits(current)) {
                    val n = (1..current.length).last { fits(current.take(it)) }
                    lines += current.take(n)
                    current = current.drop(n)
                }
            }
            return lines + current
        }

        private fun show(text: String, font: PDType1Font, size: Float) {
            if (y - size < margin) newPage()
            y -= size * 1.3f
            stream!!.apply { beginText(); setFont(font, size); newLineAtOffset(margin, y); showText(text); endText() }
        }

        private fun newPage() {
            stream?.close()
            val page = PDPage(PDRectangle.A4)
            doc.addPage(page)
            stream = PDPageContentStream(doc, page)
            y = page.mediaBox.height - margin
        }

        fun close() = stream?.close()
    }
}
