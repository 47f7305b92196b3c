/*
 * Declares a Spring configuration that exposes one RefactoringList bean for article data
 * migrations. The bean is built by creating a RefactoringList and assigning its refactorings
 * property a fixed list of eleven refactoring instances.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.refactoring.RefactoringList
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class ArticleRefactorings {

    @Bean
    open fun articleRefactoringsList() = RefactoringList().apply {
        // Each instance is created here with a constructor call rather than injected, so even a
        // class marked @Component, such as RefactoringAddAttachmentsSize, is held as a separate
        // instance in this list.
        refactorings = listOf(
                RefactoringFixArticleCycles(),
                RefactoringCreatedUpdatedArticleDraft(),
                RefactoringSetArticleNumberInProject(),
                RefactoringAddCommentsCount(),
                RefactoringAddAttachmentsSize(),
                RefactoringFixArticleCommentProjects(),
                RefactoringAddContentUpdated(),
                UserJobRefactoringLinkDraftAttachmentsThumbnails(),
                ParseOldArticleEmbeddedAttachmentsRefactoring(),
                RefactoringBidirectionalArticleMentions(),
                RefactoringBidirectionalArticleCommentMentions()
        )
    }
}
