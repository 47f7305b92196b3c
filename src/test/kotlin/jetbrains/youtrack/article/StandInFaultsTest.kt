/*
 * Checks, over HTTP, that parallel writes are all stored, that linked entities and references the
 * caller may not read are hidden or answered with 404, that bob cannot touch alice's reactions,
 * comment files or thread comments, and how markdown embeddings are kept or dropped. The article
 * helper creates an article in project P as alice, and an optional extra JSON fragment is added to
 * the body. Each test builds its own data and reads back ids from the JSON answers. The store
 * holds articles from other tests too, so counts are narrowed by a unique tag or filtered by id.
 */
package jetbrains.youtrack.article

import jetbrains.youtrack.article.Http.call
import jetbrains.youtrack.article.Http.get
import jetbrains.youtrack.article.Http.post
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Faults of the host's stand-ins that stopped jobs of the module. */
class StandInFaultsTest {
    /**
     * Anything in extra is inserted after the project object, so it must begin with a comma.
     */
    private fun article(extra: String = "") =
        post("articles?fields=id,idReadable", "alice", """{"summary":"S","content":"c","project":{"shortName":"P"}$extra}""").json

    /**
     * Lists the widget names of the markdownEmbeddings array in the order the server returns them.
     */
    private fun widgets(answer: Http.Answer) = answer.json["markdownEmbeddings"].map { it["widget"].asText() }

    @Test
    fun `every write answered 200 is stored, also when requests run at once`() {
        // The nanoTime suffix makes these summaries unique, so the final count ignores articles
        // that other tests created.
        val tag = "Parallel${System.nanoTime()}"
        // Eight threads serve twenty posts, so up to eight requests are in flight at once.
        // invokeAll waits for every task, and get rethrows any task's failure.
        val pool = Executors.newFixedThreadPool(8)
        val statuses = pool.invokeAll((1..20).map { i ->
            Callable { post("articles", "alice", """{"summary":"$tag $i","content":"c","project":{"shortName":"P"}}""").status }
        }).map { it.get() }
        pool.shutdown()
        // Every request must answer 200, and all twenty articles must then be listed. A count
        // below twenty despite the 200 answers would mean lost writes.
        assertEquals(List(20) { 200 }, statuses)
        assertEquals(20, get("articles?fields=summary", "alice").json.count { it["summary"].asText().startsWith(tag) })
    }

    @Test
    fun `a linked entity the caller may not read is left out`() {
        val parent = article()["idReadable"].asText()
        // Creates a child of the parent that only the developers group may read.
        article(""","parentArticle":{"idReadable":"$parent"},"visibility":{"${'$'}type":"LimitedVisibility","permittedGroups":[{"name":"developers"}]}""")
        assertEquals(1, get("articles/$parent?fields=childArticles(id)", "alice").json["childArticles"].size())
        // Alice sees the restricted child among the parent's children, while bob gets an empty
        // list.
        assertEquals(0, get("articles/$parent?fields=childArticles(id)", "bob").json["childArticles"].size())
    }

    @Test
    fun `bob may not remove alice's reaction, change the files of her comment or delete her thread comment`() {
        val a = article()["id"].asText()
        val c = post("articles/$a/comments?fields=id", "alice", """{"text":"mine"}""").json["id"].asText()
        val r = post("articles/$a/comments/$c/reactions?fields=id", "alice", """{"reaction":"heart"}""").json["id"].asText()
        // Bob can neither remove alice's reaction nor upload files to her comment; both answer
        // 403.
        assertEquals(403, call("DELETE", "articles/$a/comments/$c/reactions/$r", "bob").status)
        assertEquals(403, Http.upload("articles/$a/comments/$c/attachments", "bob", listOf("b.txt" to "x")).status)
        // Adds a text range over the first character of the content and takes the id of the first
        // returned text metadata as the thread anchor.
        val anchor = post("articles/$a?fields=textMetadatas(id)", "alice",
            """{"textMetadatas":[{"textFieldName":"content","startOffset":0,"endOffset":1}]}""").json["textMetadatas"][0]["id"].asText()
        val thread = "articles/$a/textMetadatas/$anchor/comments"
        val start = post("$thread?fields=id", "alice", """{"text":"start"}""").json["id"].asText()
        // Bob may not delete alice's first comment in the inline thread.
        assertEquals(403, call("DELETE", "$thread/$start", "bob").status)
    }

    @Test
    fun `unknown ids and references the caller may not read answer 404`() {
        val a = article()["id"].asText()
        // The tests rely on "0-999999" matching no entity, so every lookup by it must answer 404.
        assertEquals(404, post("articles/similar", "alice", """{"id":"0-999999"}""").status)
        assertEquals(404, post("issues/similar", "admin", """{"id":"0-999999"}""").status)
        assertEquals(404, post("removedDocuments", "admin", """{"documents":[{"${'$'}type":"Article","id":"0-999999"}]}""").status)
        // Carol cannot read the article, so references to it answer 404 rather than revealing it
        // with 403.
        assertEquals(404, post("articleViews", "carol", """{"article":{"id":"$a"},"viewType":{"name":"INTERNAL"}}""").status)
        assertEquals(404, post("users/me/recent/articles", "carol", """{"id":"$a"}""").status)
        // Here the article is wrapped in an "article" object, unlike carol's request, and the
        // request succeeds.
        assertEquals(200, post("users/me/recent/articles", "alice", """{"article":{"id":"$a"}}""").status)
        // Filtering to a keeps the check independent of anything else alice has visited recently,
        // while still requiring a to appear exactly once.
        assertEquals(listOf(a), get("users/me/recent/articles?fields=id", "alice").json.map { it["id"].asText() }.filter { it == a })
    }

    @Test
    fun `embeddings are kept and dropped as sent, and stay on the article while a draft is open`() {
        val created = post("articles?fields=id,markdownEmbeddings(id,widget)", "alice",
            """{"summary":"E","content":"c","project":{"shortName":"P"},"markdownEmbeddings":[{"widget":"w1"},{"widget":"w2"}]}""")
        val a = created.json["id"].asText()
        // The embeddings returned on creation, ids included. Sending them back unchanged keeps
        // both, and sending only the first drops w2.
        val sent = created.json["markdownEmbeddings"]
        assertEquals(listOf("w1", "w2"), widgets(post("articles/$a?fields=markdownEmbeddings(widget)", "alice", """{"markdownEmbeddings":$sent}""")))
        assertEquals(listOf("w1"), widgets(post("articles/$a?fields=markdownEmbeddings(widget)", "alice", """{"markdownEmbeddings":[${sent[0]}]}""")))
        // Opens a draft of the article as alice. Its response is not checked.
        post("users/me/articleDrafts", "alice", """{"originalArticle":{"id":"$a"}}""")
        // While the draft is open, bob still sees the article's own embedding list.
        assertEquals(listOf("w1"), widgets(get("articles/$a?fields=markdownEmbeddings(widget)", "bob")))
        listOf("alice", "bob").forEach { user ->
            assertEquals(a, get("articles/$a/markdownEmbeddings/${sent[0]["id"].asText()}?fields=targetEntity(id)", user).json["targetEntity"]["id"].asText())
        }
        val c = post("articles/$a/comments?fields=id", "alice", """{"text":"t","markdownEmbeddings":[{"widget":"w3"}]}""").json["id"].asText()
        // An empty list removes every embedding of the comment, including the w3 it was created
        // with.
        assertEquals(listOf<String>(), widgets(post("articles/$a/comments/$c?fields=markdownEmbeddings(widget)", "alice", """{"markdownEmbeddings":[]}""")))
    }
}
