// The example host: a stand-in for the server that loads the articles module. It opens the store,
// creates users, groups, projects and issues from the settings file, starts the module's Spring beans,
// and serves the module's REST resources on 127.0.0.1.
package example

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.charisma.persistent.ProjectsResource
import jetbrains.charisma.persistent.app.EmbeddingsModelPlugin
import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.gap.resource.gapProviders
import jetbrains.youtrack.core.persistent.ArticleNumbering
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.setLoggedInUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.ChangeEventsListener
import jetbrains.youtrack.gaprest.filters.CustomAuthFilter
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdModel
import kotlinx.dnq.XdModelPlugin
import kotlinx.dnq.initModel
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import java.io.File

class ExampleHost(val settings: HostSettings) : AutoCloseable {
    val store: TransientEntityStore = TransientEntityStore.open(File(settings.dataDir)).initModel("jetbrains")
    val context = AnnotationConfigApplicationContext()
    private val closeables = mutableListOf<AutoCloseable>()
    /** The refactorings that ran at start. */
    var appliedRefactorings = emptyList<String>()

    fun start(serve: Boolean = true): ExampleHost {
        store.transactional { createFromSettings() }
        security.permissions = settings.projects.associate { p ->
            p.shortName to p.permissions.mapValues { (_, names) -> names.map { Permission.valueOf(it) }.toSet() }
        }
        ServiceLocator.context = context
        context.registerBean("queryEngine", YouTrackTransientQueryEngine::class.java, *emptyArray<Any>())
        registerHostBeans(context)
        registerHostOperations(context)
        context.registerBean(ProjectsResource::class.java, *emptyArray<Any>())
        context.registerBean(jetbrains.charisma.service.YoutrackLocationService::class.java, "http://127.0.0.1:${settings.port}")
        context.registerBean(jetbrains.charisma.persistent.issueFolders.TagsResource::class.java, *emptyArray<Any>())
        registerHostUses(context)
        context.register(jetbrains.youtrack.api.parser.PredefinedFieldBeans::class.java)
        registerNotifications(context, settings)
        context.scan("jetbrains.youtrack.article")
        context.refresh()
        XdModel.registerPlugins(context.getBeansOfType(XdModelPlugin::class.java).values + EmbeddingsModelPlugin)
        closeables += startHostServices(this)
        store.listeners += ArticleNumbering
        // events are written after the host's change handlers (mentions) had their turn in a flush
        store.listeners += ChangeEventsListener(context.getBeansOfType(AbstractChangeHandler::class.java).values)
        if (serve) closeables += serveHttp(context, settings.port, gapProviders(::signIn) { setLoggedInUser(null) } + CustomAuthFilter::class.java)
        return this
    }

    /** The caller named by the request: a user of the settings file, or nobody. */
    fun signIn(login: String?) = setLoggedInUser(login?.let { user(it) })

    fun user(login: String): XdUser? = store.transactional { XdUser.query(XdUser::login eq login).firstOrNull() }

    private fun createFromSettings() {
        settings.groups.forEach { name -> XdUserGroup.query(XdUserGroup::name eq name).firstOrNull() ?: XdUserGroup.new { this.name = name } }
        settings.users.forEach { u ->
            val user = XdUser.query(XdUser::login eq u.login).firstOrNull() ?: XdUser.new { login = u.login }
            user.fullName = u.fullName
            user.email = u.email
            user.isRoot = u.root
            u.groups.forEach { g -> XdUserGroup.query(XdUserGroup::name eq g).firstOrNull()?.users?.add(user) }
        }
        settings.projects.forEach { p ->
            val project = XdProject.query(XdProject::shortName eq p.shortName).firstOrNull() ?: XdProject.new { shortName = p.shortName }
            project.name = p.name
            project.leader = p.leader?.let { XdUser.query(XdUser::login eq it).firstOrNull() }
        }
        settings.issues.forEach { i ->
            val project = XdProject.query(XdProject::shortName eq i.project).firstOrNull() ?: return@forEach
            if (XdIssue.query(XdIssue::project eq project).query(XdIssue::summary eq i.summary).firstOrNull() != null) return@forEach
            val number = XdIssue.query(XdIssue::project eq project).size() + 1L
            XdIssue.new {
                this.project = project
                summary = i.summary
                description = i.description
                reporter = XdUser.query(XdUser::login eq (i.reporter ?: settings.users.first().login)).first()
                numberInProject = number
                created = System.currentTimeMillis()
                updated = created
            }
        }
    }

    override fun close() {
        closeables.asReversed().forEach { it.close() }
        context.close()
        store.close()
    }
}

/**
 * An empty query throws NullPointerException here, unlike the kotlinx.dnq first(), which throws
 * NoSuchElementException; the reporter lookup in createFromSettings uses this one.
 */
private fun <T : kotlinx.dnq.XdEntity> kotlinx.dnq.query.XdQuery<T>.first() = firstOrNull()!!

fun main(args: Array<String>) {
    val settingsFile = File(args.firstOrNull() ?: System.getProperty("host.settings") ?: "stubs/example/host-settings.json")
    val host = ExampleHost(loadSettings(settingsFile)).start()
    Runtime.getRuntime().addShutdownHook(Thread { host.close() })
    println("Example host serving http://127.0.0.1:${host.settings.port}/api/ (data in ${host.settings.dataDir})")
    Thread.currentThread().join()
}
