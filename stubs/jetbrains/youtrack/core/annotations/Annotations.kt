// Host stand-in: the scripting-API and scope annotations (markers only).
package jetbrains.youtrack.core.annotations

enum class ApiScope { WORKFLOW, PLUGIN }
enum class Access { R, RW }

annotation class ApiClass(val disableExtensionPropertiesSearch: Boolean = false)
annotation class ApiDoc(val value: String)
annotation class ApiDocReturns(val value: String)
annotation class ApiJsDocIgnore
annotation class ApiJsIgnore
annotation class ApiVisualIgnore
annotation class ApiSince(val value: String)
annotation class ApiMethod(val scopes: Array<ApiScope> = [ApiScope.WORKFLOW])
annotation class ApiPropertyAccess(val scope: ApiScope, val access: Access = Access.R)
annotation class ApiProperty(val access: Array<ApiPropertyAccess> = [])

/** A bean the host keeps one of per running instance; Spring's singleton scope stands in for it. */
annotation class LocalScoped
