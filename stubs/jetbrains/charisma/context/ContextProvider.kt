// Host stand-in: the REST context of the thread, set by jobs that work for a request.
package jetbrains.charisma.context

import jetbrains.charisma.persistent.GapContext

object ContextProvider {
    fun setContext(context: GapContext) = GapContext.set(context)
    fun unsetContext() = GapContext.set(GapContext())
}
