package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * All content comes from ArticleCommentRestDocDefinition; this class adds nothing of its own.
 */
public class ArticleCommentRestDoc : GapDocContainer(ArticleCommentRestDocDefinition)
