/*
 * Article analysis thread count, read from configuration and defaulting to 1.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.core.configuration.IntParameter

internal val maxPoolSize get() = IntParameter.fromConfig("jetbrains.youtrack.article.analysis.threads", 1)
