/*
 * Checks the generated REST reference. findDocContainers must find exactly the three article doc
 * containers, and restReference turns them into the text that the tests search. The first test
 * looks for headings, property lines, endpoints and a sample. The second test uses reflection to
 * require a documented line for each public property of the article REST classes. It also checks
 * that each sample file named in a readFile call in the restdoc sources exists as a resource.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.findDocContainers
import jetbrains.youtrack.gaprest.doc.model.restReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.gaprest.RestInternal
import java.io.File
import kotlin.reflect.KVisibility
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaGetter

class RestReferenceTest {
    @Test
    fun `the reference of the three containers lists the article entities and the articles resource with its sub-resources`() {
        val containers = findDocContainers()
        // Compares the classes of the found containers as a set, so their order does not matter.
        assertEquals(setOf(ArticleRestDoc::class, ArticleCommentRestDoc::class, ArticleAttachmentRestDoc::class), containers.map { it::class }.toSet())
        val doc = restReference(containers)
        listOf(
            "### BaseArticle\n", "- `summary` (String): The article title.",
            "### Article\n", "Extends BaseArticle.", "- `idReadable` (String): The article ID.",
            "  Sub-resource: `/api/articles/{articleID}/childArticles`",
            "### ArticleComment\n", "- `text` (String): The text of the comment.",
            "### ArticleAttachment\n", "- `size` (Long): The size of the attached file in bytes.",
            "### /api/articles\n", "This resource lets you access articles",
            "#### getAll: `GET /api/articles`", "#### create: `POST /api/articles`", "#### delete: `DELETE /api/articles/{id}`",
            "Permissions: Requires permissions: Delete Article", "- `draftId` (STRING): ID of a draft to publish as a new article.",
            "#### getAll: `GET /api/articles/{articleID}/comments`", "Add a new comment to the article.",
            "#### delete: `DELETE /api/articles/{articleID}/attachments/{attachmentId}`",
            "#### Add a Tag to the Issue: `POST /api/articles/{articleID}/tags`", "Remove a specific tag from the article.",
            "### Sub-articles: /api/articles/{articleID}/childArticles", "#### update: `POST /api/articles/{articleID}/childArticles/{id}`",
            "\"idReadable\": \"NP-A-1\"",
        ).forEach { assertTrue(it in doc, "missing: $it") }
        assertFalse("is missing)" in doc)
    }

    @Test
    fun `the reference documents each REST property of the article classes, and each sample file a piece names exists`() {
        val doc = restReference(findDocContainers())
        // properties the module has no restdoc text for
        val noText = setOf("summaryHighlightQuery", "draftComment", "visibilityOptions", "renderedContent", "textMetadatas",
            "originalText", "reactionOrder", "textMetadata", "markdownEmbeddings", "xdEntity", "implicitPermittedUser")
        for (type in listOf(Article::class, ArticleComment::class, ArticleAttachment::class)) {
            // Walks the type and each superclass. For each it takes the text after its "### Name"
            // heading up to the next "### " heading, or an empty string if there is no such
            // heading. For Article this also includes the BaseArticle section it extends.
            val sections = generateSequence<Class<*>>(type.java) { it.superclass }.joinToString { doc.substringAfter("\n### ${it.simpleName}\n", "").substringBefore("\n### ") }
            // Properties marked RestInternal or listed in noText are left out. Of the rest, only
            // getters declared in the article REST package count, plus id, which is declared
            // elsewhere.
            type.memberProperties.filter { it.visibility == KVisibility.PUBLIC && it.findAnnotation<RestInternal>() == null && it.name !in noText }
                .filter { it.javaGetter?.declaringClass?.packageName == Article::class.java.packageName || it.name == "id" }
                .forEach { assertTrue("- `${it.name}` (" in sections, "${type.simpleName}.${it.name} is not documented") }
        }
        listOf("- `name` (String): The name of the file.", "- `comment` (BaseArticleComment, read-only): The comment that the file is attached to.")
            .forEach { assertTrue(it in doc, "missing: $it") }
        // Reads the restdoc source files relative to the working directory and collects the string
        // literal passed to each readFile call.
        val named = File("src/main/java/jetbrains/youtrack/article/restdoc").listFiles()!!.flatMap { Regex("readFile\\(\"([^\"]+)\"").findAll(it.readText()).map { m -> m.groupValues[1] }.toList() }
        // Checks that more than 20 sample names were found, so the test cannot pass because the
        // regex matched nothing.
        assertTrue(named.size > 20)
        // Each name is resolved through ArticleRestDoc's class, so a name without a leading slash
        // is looked up relative to that class's package.
        named.forEach { assertNotNull(ArticleRestDoc::class.java.getResource(it), "sample $it") }
    }
}
