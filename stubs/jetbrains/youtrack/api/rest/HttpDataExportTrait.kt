// Host stand-in: helpers of REST resources that answer with a file to download.
package jetbrains.youtrack.api.rest

import java.net.URLEncoder
import javax.ws.rs.core.Response

interface HttpDataExportTrait {
    fun Response.ResponseBuilder.noCache(): Response.ResponseBuilder = header("Cache-Control", "no-cache, no-store")

    fun Response.ResponseBuilder.withAttachment(fileName: String): Response.ResponseBuilder =
        header("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, Charsets.UTF_8).replace("+", "%20"))

    fun Response.ResponseBuilder.withMime(mimeType: String): Response.ResponseBuilder = if (mimeType.isEmpty()) this else type(mimeType)
}
