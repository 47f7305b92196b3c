// Stand-in for Xodus-DNQ property constraints (not served by any registry).
package kotlinx.dnq.simple

import kotlinx.dnq.XdEntity

class PropertyConstraintBuilder<R : XdEntity, T> {
    var requiredIf: (R.() -> Boolean)? = null
}

fun <R : XdEntity, T> PropertyConstraintBuilder<R, T>.requireIf(predicate: R.() -> Boolean) {
    requiredIf = predicate
}
