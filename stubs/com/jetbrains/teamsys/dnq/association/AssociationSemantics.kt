// Stand-in for the legacy Xodus-DNQ association helpers (not served by any registry).
package com.jetbrains.teamsys.dnq.association

import jetbrains.exodus.entitystore.Entity

object PrimitiveAssociationSemantics {
    fun setBlobWithFixedNewlines(entity: Entity, name: String, text: String?) {
        if (text == null) entity.deleteBlob(name) else entity.setBlobString(name, text.replace("\r\n", "\n").replace('\r', '\n'))
    }
}

object DirectedAssociationSemantics {
    fun createToMany(source: Entity, linkName: String, target: Entity?) {
        if (target != null) source.addLink(linkName, target)
    }

    fun clearToMany(source: Entity, linkName: String) = source.deleteLinks(linkName)
}
