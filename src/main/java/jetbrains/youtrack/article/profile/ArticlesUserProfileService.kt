package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.springframework.stereotype.Service

/**
 * Looked up once, when this file's top-level properties initialize; the bean must exist by then.
 */
val articlesUserProfileService: ArticlesUserProfileService =
    ServiceLocator.getBean("articlesUserProfileService") as ArticlesUserProfileService

/**
 * The article settings of a user: stored ones for a signed-in user, the fixed defaults otherwise.
 */
@Service("articlesUserProfileService")
class ArticlesUserProfileService {
    fun getProfile(user: XdUser?): ArticlesUserProfile =
        if (user == null) InMemoryArticlesUserProfile else PersistentArticlesUserProfile(user)
}
