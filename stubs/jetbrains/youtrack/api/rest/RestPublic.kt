// Host stand-in: marks what the public REST documentation shows.
package jetbrains.youtrack.api.rest

annotation class RestPublic
