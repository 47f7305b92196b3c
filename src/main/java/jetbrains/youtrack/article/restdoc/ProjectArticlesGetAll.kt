package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/** The list method of the project articles sub-resource: its text, sample URI and sample response. */
internal fun projectArticlesGetAll(container: GapDocContainer): GapMethodDocRef.() -> Unit = {
    doc(ArticleRestDocProjectArticlesListDoc)
    sample {
        uri(ArticleRestDocProjectArticlesListUri)
        responseBody(ArticleRestDocProjectArticlesListResponse(container))
    }
}
