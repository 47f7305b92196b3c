// Host stand-in: the host's helpers for plain iterables.
package jetbrains.charisma.main

fun <T> Iterable<T>.isNotEmpty(): Boolean = iterator().hasNext()

val <T> Iterable<T>.size: Int get() = count()
