// Host stand-in: REST framework markers, request access, errors and in-memory entities.
package jetbrains.youtrack.gaprest

/** Marks what the public REST documentation leaves out. */
annotation class RestInternal
