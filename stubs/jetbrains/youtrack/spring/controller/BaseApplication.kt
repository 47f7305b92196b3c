// Host stand-in: the thread's HTTP request.
package jetbrains.youtrack.spring.controller

import jetbrains.youtrack.gaprest.filters.GapHttpRequest
import jetbrains.youtrack.gaprest.filters.gapRequest

object BaseApplication {
    fun getRequest(): GapHttpRequest? = gapRequest
    fun getNotNullRequest(): GapHttpRequest = gapRequest ?: throw IllegalStateException("There is no request")
}
