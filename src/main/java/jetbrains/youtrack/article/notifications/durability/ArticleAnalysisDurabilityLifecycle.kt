/*
 * Sets up start-up and reset of the article analysis durability. The keys and defaults below are
 * handed to the base lifecycle, which uses them with the autowired job processor and the article
 * durability singleton. applyReset resets that singleton only when the reset key asks for it.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.notifications.durability.DurabilityLifecycle
import jetbrains.youtrack.notifications.persistence.XdDurability
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("articleAnalysisDurabilityLifecycle")
@LocalScoped
class ArticleAnalysisDurabilityLifecycle: DurabilityLifecycle() {

    companion object {
        private const val RESET_KEY = "jetbrains.youtrack.article.notification.analysis.reset"
        private const val DISABLE_KEY = "jetbrains.youtrack.article.notification.analysis.disable"
        private const val TIMEOUT_KEY = "jetbrains.youtrack.article.notification.analysis.timeout"
        /**
         * Defaults paired with TIMEOUT_KEY and START_DELAY_KEY, returned by the getters below.
         */
        private const val DEFAULT_TIMEOUT = 90000L
        private const val START_DELAY_KEY = "jetbrains.youtrack.article.notification.analysis.startDelay"
        private const val DEFAULT_START_DELAY = 55000L
    }

    override val durability: XdDurability get() = XdArticleAnalysisDurability.get()

    override fun getDisableKey() = DISABLE_KEY

    override fun getTimeoutKey() = TIMEOUT_KEY

    override fun getDefaultTimeout() = DEFAULT_TIMEOUT

    override fun getStartDelayKey() = START_DELAY_KEY

    override fun getDefaultStartDelay() = DEFAULT_START_DELAY

    @Autowired
    override lateinit var durabilityJobProcessor: ArticleAnalysisDurabilityJobProcessor

    override fun applyReset() {
        val forceResetParam = ConfigurationParameter.getParameter(RESET_KEY)
        // Only the exact string "true" turns the reset on. A missing value, or "TRUE", compares
        // unequal and leaves the reason empty.
        val forceReset = "true" == forceResetParam
        val builder = StringBuilder()
        if (forceReset) {
            builder.append("applying key $RESET_KEY; ")
        }
        val reason = builder.toString()
        // With the key set, the reason reads "applying key
        // jetbrains.youtrack.article.notification.analysis.reset; ". Otherwise it is empty and the
        // durability is left untouched.
        if (reason.isNotEmpty()) {
            // The reset is wrapped in its own transaction because it changes the persisted
            // durability entity.
            transactional { durability.reset(reason) }
        }
    }

}
