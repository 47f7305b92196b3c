/*
 * Spring service, scoped by LocalScoped, that runs local jobs on SimilarIssuesJobThreadPool via
 * the inherited job-processor machinery.
 */
package jetbrains.youtrack.article.gaprest.similar

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.job.AbstractLocalJobProcessor
import jetbrains.youtrack.core.job.LocalJob
import org.springframework.stereotype.Service

@Service
@LocalScoped
class SimilarIssuesResponseJobProcessor(threadPool: SimilarIssuesJobThreadPool) :
  AbstractLocalJobProcessor<LocalJob>(threadPool)
