package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.findDocContainers
import jetbrains.youtrack.gaprest.doc.model.restReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RestReferenceTest {
    @Test
    fun `the reference of the three containers lists the article entities and the articles resource with its sub-resources`() {
        val containers = findDocContainers()
        assertEquals(setOf(ArticleRestDoc::class, ArticleCommentRestDoc::class, ArticleAttachmentRestDoc::class), containers.map { it::class }.toSet())
        val doc = restReference(containers)
        listOf(
            "### BaseArticle\n", "- `summary` (String): The article title.",
            "### Article\n", "Extends BaseArticle.", "- `idReadable` (String): The article ID.",
            "  Sub-resource: `/api/articles/{articleID}/childArticles`",
            "### ArticleComment\n", "- `text` (String): Comment text.",
            "### ArticleAttachment\n", "- `size` (Long): The size of the file in bytes.",
            "### /api/articles\n", "This resource lets you access articles",
            "#### getAll: `GET /api/articles`", "#### create: `POST /api/articles`", "#### delete: `DELETE /api/articles/{id}`",
            "Permissions: Requires permissions: Delete Article", "- `draftId` (STRING): ID of a draft to publish as a new article.",
            "#### getAll: `GET /api/articles/{articleID}/comments`", "Adds a new comment to the article with the given ID.",
            "#### delete: `DELETE /api/articles/{articleID}/attachments/{attachmentId}`",
            "#### Add a Tag to the Issue: `POST /api/articles/{articleID}/tags`", "Remove a specific tag from the article.",
            "### Sub-articles: /api/articles/{articleID}/childArticles", "#### update: `POST /api/articles/{articleID}/childArticles/{id}`",
            "\"idReadable\": \"NP-A-1\"",
        ).forEach { assertTrue(it in doc, "missing: $it") }
        assertFalse("is missing)" in doc)
    }
}
