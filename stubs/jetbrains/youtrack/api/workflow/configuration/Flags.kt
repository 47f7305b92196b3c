// Host stand-in: the flag that switches the host's workflow rules off while it is set.
package jetbrains.youtrack.api.workflow.configuration

object workflowIssueListenerDisabled
