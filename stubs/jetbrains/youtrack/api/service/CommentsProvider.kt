// Host stand-in: the comments of a project document that the current user may see, gathered from every
// CommentsProvider bean; a document shows them in a field.
package jetbrains.youtrack.api.service

import jetbrains.gap.resource.SecondarySerializer
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.spring.runtime.ServiceLocator

interface CommentsProvider {
    fun getVisibleComments(projectDocument: XdProjectDocument): Sequence<XdComment>
}

object commentsService {
    fun visibleComments(document: XdProjectDocument): List<XdComment> =
        ServiceLocator.getBeans(CommentsProvider::class.java).flatMap { it.getVisibleComments(document).toList() }
}

@SecondarySerializer
class DocumentVisibleComments : DatabaseEntity() {
    val visibleComments: List<XdComment> get() = (xdEntity as? XdProjectDocument)?.let { commentsService.visibleComments(it) }.orEmpty()
}
