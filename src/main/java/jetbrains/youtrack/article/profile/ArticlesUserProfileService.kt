package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Service

/**
 * The article settings of a user: stored ones for a signed-in user, the fixed defaults otherwise.
 */
@Service("articlesUserProfileService")
class ArticlesUserProfileService {
    fun getProfile(user: XdUser?): ArticlesUserProfile =
        if (user == null) InMemoryArticlesUserProfile else PersistentArticlesUserProfile(user)
}
