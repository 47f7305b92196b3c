// Stand-in for the Xodus-DNQ constraint exceptions (not served by any registry).
package jetbrains.exodus.database.exceptions

open class DataIntegrityViolationException(message: String) : RuntimeException(message)

open class UserConstraintValidationException(message: String) : DataIntegrityViolationException(message)

class ConstraintsValidationException(val causes: Set<DataIntegrityViolationException>) :
    RuntimeException(causes.joinToString("; ") { it.message.orEmpty() }) {
    constructor(vararg causes: DataIntegrityViolationException) : this(causes.toSet())
}

class NullPropertyException(val entityType: String, val propertyName: String) :
    DataIntegrityViolationException("Value of $entityType.$propertyName is required")
