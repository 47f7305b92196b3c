/*
 * Registers article tags, article comments and attachments as extension properties by returning
 * these three Kotlin property references from the ExtensionPropertyProvider contract.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.api.scripts.ExtensionPropertyProvider
import jetbrains.youtrack.persistent.tags
import kotlin.reflect.KProperty
import org.springframework.stereotype.Component

@Component
class ArticleExternalPropertiesProvider : ExtensionPropertyProvider {
    override fun getProperties(): List<KProperty<*>> =
            listOf(
                    XdBaseArticle::tags,
                    XdArticle::comments,
                    XdBaseArticle::attachments
            )
}
