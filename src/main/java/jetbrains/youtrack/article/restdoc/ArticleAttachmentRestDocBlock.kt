/*
 * Builds the entity's main description: a paragraph, then a Related Resources chapter holding an
 * intro paragraph and a one-item list whose entry is an HTML link to the attachments resource
 * page. Each call returns a new lambda run with a GapDocStringBuilder receiver.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p

internal fun ArticleAttachmentRestDocBlock(): GapDocStringBuilder.() -> Unit = {
    p {
        "Represents a file that is attached to an article or a comment to an article."
    }
    chapter(title = "Related Resources") {
        p {
            "Below you can find the list of resources that let you work with this entity."
        }
        list {
            li {
                """<a href="resource-api-articles-articleID-attachments.xml">Article Attachments</a>"""
            }
        }
    }
}
