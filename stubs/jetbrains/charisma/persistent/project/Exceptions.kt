// Host stand-in: a constraint violation that names the field it concerns.
package jetbrains.charisma.persistent.project

import jetbrains.exodus.database.exceptions.UserConstraintValidationException

class FieldRelatedUserConstraintValidationException(message: String, val fieldName: String) : UserConstraintValidationException(message)
