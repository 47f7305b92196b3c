/*
 * Registers the articleEmailThreads extension property of XdUser with the entity model through a
 * Spring-managed XdModelPlugin.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Component

@Component
class ArticleEmailThreadXdModelPlugin : XdModelPlugin {
    /**
     * Each listed property adds an extension link to an existing entity type.
     */
    override fun getTypeExtensions(): List<KProperty1<out XdEntity, *>> =
        listOf(
            XdUser::articleEmailThreads
        )
}
