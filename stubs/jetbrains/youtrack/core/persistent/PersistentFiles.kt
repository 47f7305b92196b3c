// Host stand-in: the host's stored files; attachments are the files here.
package jetbrains.youtrack.core.persistent

typealias XdPersistentFile = XdAttachment
