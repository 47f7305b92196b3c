/*
 * Copies a project's articles into another project during a project clone, as a handler run at the
 * content stage. In one transaction it visits each source article the current user may read and
 * creates a new article in the target with the same summary and description. It then copies that
 * article's readable attachments, keeping their content, name and recognition data. Articles and
 * attachments that are not readable are skipped, so the target can end up with fewer items than
 * the source.
 */
package jetbrains.youtrack.article.plugin

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.copyRecognition
import jetbrains.youtrack.project.ProjectCloneHandler
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
class ArticleProjectCloneHandler : ProjectCloneHandler {
    override val prerequisites = ProjectCloneHandler.Prerequisites.CONTENT

    override fun clone(source: XdProject, target: XdProject) {
        transactional {
            source.articles.asSequence().filter { a -> a.isAccessible(Operation.READ) }
                .forEach { sourceArticle ->
                    with(XdArticle) {
                        new {
                            project = target
                            summary = sourceArticle.summary
                            description = sourceArticle.description
                        }
                    }.also { clone ->
                        sourceArticle.attachments.asSequence()
                            .filter { a -> a.isAccessible(Operation.READ) }
                            .forEach { attach ->
                                XdArticleAttachment.new(attach.content) {
                                    // The new attachment is linked both ways, by setting its
                                    // article and by adding it to the clone's attachment list.
                                    article = clone
                                    clone.attachments.add(this)
                                    name = attach.name
                                    XdBaseAttachment.copyRecognition(attach, this)
                                }
                            }
                    }
                }
        }
    }
}
