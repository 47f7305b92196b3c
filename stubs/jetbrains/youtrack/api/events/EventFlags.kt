// Host stand-in: the flag that stops issue events while a block runs.
package jetbrains.youtrack.api.events

import jetbrains.youtrack.api.application.RunFlag

val eventIssueListenerDisabled = RunFlag("eventIssueListenerDisabled")
