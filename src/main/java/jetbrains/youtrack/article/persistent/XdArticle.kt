package jetbrains.youtrack.article.persistent

import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.xdChildren0_N

val XdProject.articles: XdMutableQuery<XdArticle> by xdChildren0_N(XdArticle::project)

private fun XdArticle.forItAndAllChildArticles(
    visited: LongHashSet = LongHashSet(),
    action: (XdArticle) -> Unit
) {
    val id = this.entityId.localId
    // Visited ids stop cycles and shared children from running action twice on one article.
    if (visited.contains(id)) {
        return
    }
    action(this)
    visited.add(id)

    // Deleted children are skipped together with their whole subtree.
    for (child in this.childArticles.filter { ne(it.deleted, true) }.asSequence()) {
        child.forItAndAllChildArticles(visited, action)
    }

}
