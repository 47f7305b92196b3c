/*
 * Adds two optional links from text metadata, one to an edit chain and one to an edit step.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1

/**
 * Deleting the chain only clears this link and leaves the metadata in place.
 */
val XdTextMetadata.actionChain by xdLink0_1(
        XdArticleEditActionChain,
        onTargetDelete = OnDeletePolicy.CLEAR
)

val XdTextMetadata.editStep by xdLink0_1(
        XdArticleEditStep,
        onTargetDelete = OnDeletePolicy.CLEAR
)
