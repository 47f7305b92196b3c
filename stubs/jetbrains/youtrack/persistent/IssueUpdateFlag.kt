// Host stand-in: the flag that stops stamping issues as updated while a block runs.
package jetbrains.youtrack.persistent

import jetbrains.youtrack.api.application.RunFlag

val issueUpdateDisabled = RunFlag("issueUpdateDisabled")
