/*
 * Starts exports of articles to PDF or Markdown and returns a download link without the file. Each
 * POST hands a job to articlesExportJobProcessor under a gap context. The job runs as the calling
 * user, through a temporary server principal, inside a transaction. It writes one file when
 * contentType names that format, or a zip built with the matching exporter. The link carries a
 * sign for request.uuid, which ArticleExportDownloadResource parses back to the uuid to find the
 * stored result.
 */
package jetbrains.youtrack.article.gaprest.export

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.charisma.service.YoutrackLocationService
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.misc.SignatureDuration
import jetbrains.youtrack.api.rest.HttpDataExportTrait
import jetbrains.youtrack.api.service.markdownExporter
import jetbrains.youtrack.api.service.pdfExporter
import jetbrains.youtrack.article.gaprest.similar.executeWithGapContext
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.security.entitySigningService

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@RestInternal
@Path("export/articles")
open class ArticleExportResource : Resource<Entity>, HttpDataExportTrait {

    /**
     * Supplies the absolute base path that the download link starts with.
     */
    @Autowired
    lateinit var locationService: YoutrackLocationService

    @POST
    @Path("/pdf")
    @Produces("application/json")
    fun exportPdf(request: ArticlesExportRequest): ArticlesExportRequest {
        // Captured outside the job so the job can run as this user.
        val user = loggedInUser
        articlesExportJobProcessor.executeWithGapContext {
            try {
                // Export code runs with this user's rights; the finally block clears the principal
                // even when the export throws.
                principalManager.setTemporaryServerPrincipal(user)
                transactional {
                    // Only the exact value "application/pdf" gives a single PDF; any other value,
                    // null included, gives a zip of PDFs.
                    if (request.contentType == "application/pdf") ArticleExportUtil.exportPdf(request)
                    else ArticleExportUtil.exportZip(request, pdfExporter, ArticleExportUtil.ExportFileType.PDF)
                }
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
        }
        // Signs request.uuid with the DRAFT duration, so the link lasts only as long as that
        // duration allows.
        val sign = entitySigningService.newSign(loggedInUser, request, SignatureDuration.DRAFT, request.uuid)
        // Reuses the request type only to carry the link back as JSON.
        val response = ArticlesExportRequest()
        // The sign is URL-encoded so characters such as "+" or "/" survive in the query string.
        response.link = locationService.absolutePath + "/api/export/download?sign=" +
                URLEncoder.encode(sign, StandardCharsets.UTF_8.name())
        return response
    }


    @POST
    @Path("/markdown")
    @Produces("application/json")
    fun exportMarkdown(request: ArticlesExportRequest): ArticlesExportRequest {
        val user = loggedInUser
        articlesExportJobProcessor.executeWithGapContext {
            try {
                principalManager.setTemporaryServerPrincipal(user)
                transactional {
                    // Only the exact value "text/markdown" gives a single Markdown file; anything
                    // else gives a zip built by markdownExporter.
                    if (request.contentType == "text/markdown") ArticleExportUtil.exportMd(request)
                    else ArticleExportUtil.exportZip(request, markdownExporter, ArticleExportUtil.ExportFileType.MARKDOWN)
                }
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
        }
        // Same link construction as exportPdf, so both formats are downloaded through the same GET
        // endpoint.
        val sign = entitySigningService.newSign(loggedInUser, request, SignatureDuration.DRAFT, request.uuid)
        val response = ArticlesExportRequest()
        response.link = locationService.absolutePath + "/api/export/download?sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8.name())
        return response
    }
}
