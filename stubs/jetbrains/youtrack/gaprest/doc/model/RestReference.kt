// Host stand-in: the REST reference generator, writing the doc containers' entities and resources as Markdown.
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectsResource
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider
import org.springframework.core.type.filter.AssignableTypeFilter
import java.io.File
import kotlin.reflect.KClass

/** Writes the reference of every doc container on the class path to the file named by the first argument. */
fun main(args: Array<String>) {
    val file = File(args.firstOrNull() ?: "target/rest-reference.md")
    file.absoluteFile.parentFile.mkdirs()
    file.writeText(restReference(findDocContainers()))
    println("REST reference written to $file")
}

fun findDocContainers(basePackage: String = "jetbrains"): List<GapDocContainer> {
    val scanner = ClassPathScanningCandidateComponentProvider(false)
    scanner.addIncludeFilter(AssignableTypeFilter(GapDocContainer::class.java))
    return scanner.findCandidateComponents(basePackage).map { Class.forName(it.beanClassName) }
        .filter { it != GapDocContainer::class.java }.sortedBy { it.name }
        .map { it.getDeclaredConstructor().newInstance() as GapDocContainer }
}

/** Root resources of the host that module sub-resources hang under. */
private val hostResources: Map<KClass<*>, KClass<*>> = mapOf(Project::class to ProjectsResource::class)

fun restReference(containers: List<GapDocContainer>): String {
    val entities = containers.flatMap { it.entities }.sortedBy { it.type.simpleName }
    val resources = containers.flatMap { c -> c.resources + c.entities.flatMap { e -> e.properties.mapNotNull { it.subResource } } }

    fun collectionPath(type: KClass<*>): String {
        resources.firstOrNull { it.parent == null && it.element == type }?.let { return "/api/${it.name}" }
        hostResources[type]?.let { return "/api/" + it.java.getAnnotation(javax.ws.rs.Path::class.java).value }
        val owner = resources.firstOrNull { it.element == type && it.parent != null && it.parent != type }
            ?: return "/api/${type.simpleName}"
        return "${collectionPath(owner.parent!!)}/{${idName(owner.parent)}}/${owner.name}"
    }

    fun path(resource: GapResourceDoc) = resource.parent?.let { "${collectionPath(it)}/{${idName(it)}}/${resource.name}" } ?: "/api/${resource.name}"

    val out = StringBuilder("# REST API reference\n\n## Entities\n")
    for (entity in entities) {
        out.append("\n### ${entity.type.simpleName}\n\n")
        entity.type.java.superclass?.takeIf { s -> entities.any { it.type.java == s } }?.let { out.append("Extends ${it.simpleName}.\n\n") }
        out.block(GapDocStringBuilder.render(entity.docText))
        for (p in entity.properties) {
            val notes = listOfNotNull(typeName(p), "read-only".takeIf { p.isReadOnly?.invoke() == true }, "primary".takeIf { p.isPrimary?.invoke() == true })
            out.append("- `${p.property.name}` (${notes.joinToString(", ")}): ").append(indented(GapDocStringBuilder.render(p.docText))).append('\n')
            p.defaultValue?.let { out.append("  Default: `${it()}`\n") }
            p.subResource?.let { out.append("  Sub-resource: `${path(it)}`\n") }
        }
    }
    out.append("\n## Resources\n")
    for ((resource, path) in resources.map { it to path(it) }.sortedBy { it.second }) {
        out.append("\n### ${listOfNotNull(resource.titleText?.invoke(), path).joinToString(": ")}\n\n")
        out.block(GapDocStringBuilder.render(resource.docText))
        for (m in resource.methods) {
            val segment = m.pathSegments.keys.firstOrNull() ?: "id"
            val (verb, target) = when (m.kind) {
                "getAll" -> "GET" to path
                "create" -> "POST" to path
                "get" -> "GET" to if (m.pathSegments.isEmpty()) path else "$path/{$segment}"
                "update" -> "POST" to "$path/{$segment}"
                else -> "DELETE" to "$path/{$segment}"
            }
            out.append("#### ${m.titleText?.invoke() ?: m.kind}: `$verb $target`\n\n")
            out.block(GapDocStringBuilder.render(m.docText))
            GapDocStringBuilder.render(m.permissionsText).takeIf { it.isNotEmpty() }?.let { out.block("Permissions: $it") }
            GapDocStringBuilder.render(m.returnText).takeIf { it.isNotEmpty() }?.let { out.block("Returns: $it") }
            if (m.pathSegments.isNotEmpty()) out.block("Path parameters:\n" + m.pathSegments.entries.joinToString("\n") { "- `${it.key}`: ${it.value()}" })
            if (m.queryParameters.isNotEmpty()) out.block("Query parameters:\n" + m.queryParameters.joinToString("\n") {
                "- `${it.name}` (${it.type}): ${indented(GapDocStringBuilder.render(it.docText))}"
            })
            for (s in m.samples) {
                out.append("Sample:\n\n")
                s.descriptionText?.let { out.block(it().trimIndent()) }
                s.uriText?.let { out.block("`$verb ${it()}`") }
                s.requestText?.let { out.block("Request body:\n```json\n${it().trim()}\n```") }
                s.responseText?.let { out.block("Response body:\n```json\n${it()}\n```") }
            }
        }
    }
    return out.toString()
}

private fun idName(type: KClass<*>) = type.simpleName!!.replaceFirstChar { it.lowercase() } + "ID"

private fun typeName(p: GapPropertyDoc): String {
    p.typeName?.invoke()?.let { return if (it is KClass<*>) it.simpleName!! else it.toString() }
    val type = p.property.returnType
    val element = type.arguments.firstOrNull()?.type?.classifier as? KClass<*>
    return if (element != null) "array of ${element.simpleName}" else (type.classifier as KClass<*>).simpleName!!
}

private fun indented(text: String) = text.replace("\n", "\n  ")

private fun StringBuilder.block(text: String) { if (text.isNotEmpty()) append(text).append("\n\n") }
