/*
 * Supplies the constant heading for the sub-articles resource documentation.
 */
package jetbrains.youtrack.article.restdoc

internal object SubArticlesTitle : () -> String  {
  override fun invoke(): String {
    return "Sub-articles"
  }
}
