/*
 * Registers extension properties declared on XdTextMetadata, XdArticle and XdIssue with the entity
 * model; being a Spring component, it is picked up without manual registration.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component
class TextMetadataXdModelPlugin : XdModelPlugin {
    /**
     * Returns property references rather than values, so no entity is read here.
     */
    override fun getTypeExtensions(): List<KProperty1<out XdEntity?, Any?>> =
        listOf(
            XdTextMetadata::comments,
            XdTextMetadata::parentDraftComment,
            XdArticle::mentionedInArticleComments,
            XdIssue::mentionedInArticleComments
        )

}
