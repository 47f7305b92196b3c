// Host stand-in: widgets of the host's apps as the REST API shows them; no app widgets are installed here.
package jetbrains.charisma.persistent.app

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.delegate.IterableValueResourceFactory
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.findOrNull
import kotlinx.dnq.XdModel
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.jvmErasure
import kotlinx.dnq.XdEntity

abstract class WidgetEmbedding<T : Entity> : DatabaseEntity() {
    abstract override val xdEntity: XdEntity
    abstract var targetEntity: T?
    var widget: String? by string()
    var settings: String? by string()
}

class WidgetView : Entity()

object widgetsProvider {
    val resourceFactory = IterableValueResourceFactory()
    fun getArticleWidgets(article: XdBaseArticle): Iterable<WidgetView> = emptyList()
}

/** The stored embeddings the request names, and new ones for those it gives without an id. */
fun <T : WidgetEmbedding<*>> Collection<T>.mapEmbeddings(): Collection<T> = map { value ->
    value.findOrNull() ?: XodusDatabase.wrap(value.javaClass, XdModel.typeOf(value::class.memberProperties.first { it.name == "xdEntity" }.returnType.jvmErasure.java)!!.new { }.entity)
        .also { it.widget = value.widget; it.settings = value.settings }
}
