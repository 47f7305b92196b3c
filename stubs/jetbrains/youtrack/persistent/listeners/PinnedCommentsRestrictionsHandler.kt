// Host stand-in: the change handler that refuses a flush leaving more pinned comments than allowed.
package jetbrains.youtrack.persistent.listeners

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.api.workflow.configuration.EntityChangeHandler
import jetbrains.youtrack.core.l10n.localizer
import kotlinx.dnq.XdEntity

abstract class PinnedCommentsRestrictionsHandler<T : XdEntity>(val entity: T) : EntityChangeHandler<T> {
    abstract val errorMessageId: String

    abstract fun canPinComment(): Boolean

    fun checkAbilityPinByComment() {
        if (!canPinComment()) {
            throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg(errorMessageId, ALLOWED_PINNED_COMMENTS_NUMBER)))
        }
    }

    companion object {
        const val ALLOWED_PINNED_COMMENTS_NUMBER = 5
    }
}
