// Host stand-in: a field of an entity as activity items name it.
package jetbrains.youtrack.api.parser

interface IField {
    val name: String
}

class PredefinedField(override val name: String) : IField
