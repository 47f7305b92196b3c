/*
 * Supplies article visibility option providers. Spring injects the query engine into this factory
 * bean, and each getProvider call wraps that engine in a new provider implementation.
 */
package jetbrains.youtrack.article.security

import java.util.Locale

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.spring.runtime.ServiceLocator

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("articleVisibilityOptionsProviderFactory")
@LocalScoped
open class ArticleVisibilityOptionsProviderFactory {

  /**
   * Must be injected before getProvider runs, or reading the lateinit property throws.
   */
  @field:[Autowired Qualifier("queryEngine")]
  lateinit var queryEngine: YouTrackTransientQueryEngine

  /**
   * The user argument keeps its default, so the logged-in user is read when this call runs and a
   * fresh provider is built each time.
   */
  fun getProvider(): ArticleVisibilityOptionsProvider = ArticleVisibilityOptionsProviderImpl(queryEngine)
}

// The bean is registered under the class's simple name with a lower-case first letter
fun getArticleVisibilityOptionsProviderFactory(): ArticleVisibilityOptionsProviderFactory {
  val name = ArticleVisibilityOptionsProviderFactory::class.java.simpleName
  // For example, ArticleVisibilityOptionsProviderFactory becomes
  // articleVisibilityOptionsProviderFactory, which matches the name in the Component annotation.
  return ServiceLocator.getBean(name.take(1).lowercase(Locale.ROOT) + name.drop(1)) as ArticleVisibilityOptionsProviderFactory
}
