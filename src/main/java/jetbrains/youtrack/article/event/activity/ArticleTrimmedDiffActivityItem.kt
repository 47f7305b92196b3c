/*
 * Builds short before and after snippets for a text change event. The old and new texts are read
 * lazily from the event, cut to a window around their common prefix and diffed with diff_wordMode.
 * The diffs are then trimmed to about TRIMMED_LENGTH characters around the first change. removed
 * joins the equal and delete pieces and added joins the equal and insert pieces. If either text is
 * null, the diff is null and each side falls back to its own first 160 characters.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.gaprest.RestInternal

import name.fraser.neil.plaintext.diff_match_patch
import kotlin.math.max
import kotlin.math.min

@RestInternal
open class ArticleTrimmedDiffActivityItem(_event: Event? = null) : SingleValueActivityItem<String>(_event) {
  companion object {
    /**
     * Upper bound on the context split off the end of the leading equal block, so that block never
     * contributes more than 40 characters in full.
     */
    private const val MAX_PREFIX_TAIL_LENGTH = 40
    private const val TRIMMED_LENGTH = 160
    /**
     * Half-width of the window cut around the first difference before diffing.
     */
    private const val BUFFER_LENGTH = 200
    private val EQUAL = diff_match_patch.Operation.EQUAL
  }

  private val oldText: String? by lazy {
    event.oldPropertyValue as String?
  }

  private val newText: String? by lazy {
    event.newPropertyValue as String?
  }
  /**
   * This is null whenever either text is null, which sends removed and added to their plain-prefix
   * fallback.
   */
  private val trimmedDiffs: List<diff_match_patch.Diff>? by lazy {
    val fullTextA = oldText ?: return@lazy null
    val fullTextB = newText ?: return@lazy null
    val dmp = diff_match_patch()
    val commonPrefixIndex = dmp.diff_commonPrefix(fullTextA, fullTextB)
    // Both windows start at the same offset, so their shared part diffs as equal. With a common
    // prefix of 500, each window is [300, 700), clipped to that text's length.
    val shortTextA = fullTextA.substring(max((commonPrefixIndex - BUFFER_LENGTH), 0),
      min((commonPrefixIndex + BUFFER_LENGTH), fullTextA.length))
    val shortTextB = fullTextB.substring(max((commonPrefixIndex - BUFFER_LENGTH), 0),
      min((commonPrefixIndex + BUFFER_LENGTH), fullTextB.length))
    dmp.diff_wordMode(shortTextA, shortTextB)
      .filterNonEmpty()
      .trim()
      .filterNonEmpty()
  }

  override val removed: String? get() {
    val text = oldText ?: return null
    // With no diff, a 1000-character old text gives its first 160 characters.
    return trimmedDiffs?.collectOld() ?: text.substring(0, min(text.length, TRIMMED_LENGTH))
  }

  override val added: String? get() {
    val text = newText ?: return null
    return trimmedDiffs?.collectNew() ?: text.substring(0, min(text.length, TRIMMED_LENGTH))
  }

  @RestInternal
  open val pseudo: Boolean
    get() = true

  private fun List<diff_match_patch.Diff>.collectOld(): String =
    this.filter { it.operation == EQUAL || it.operation == diff_match_patch.Operation.DELETE }.joinToString("") { it.text }

  private fun List<diff_match_patch.Diff>.collectNew(): String =
    this.filter { it.operation == EQUAL || it.operation == diff_match_patch.Operation.INSERT }.joinToString("") { it.text }

  private fun List<diff_match_patch.Diff>.filterNonEmpty(): List<diff_match_patch.Diff> {
    if (isEmpty()) return this
    return this.filterNot { it.text.isEmpty() }
  }

  // Keeps about TRIMMED_LENGTH characters of context around the first change, cutting at word boundaries.
  private fun List<diff_match_patch.Diff>.trim(): List<diff_match_patch.Diff> {
    if (isEmpty()) return this
    var remainedLength = TRIMMED_LENGTH
    // A leading equal block is context, and it is split so that its last one or two words stay
    // next to the change.
    val prefixDiff = getOrNull(0)?.takeIf { it.operation == EQUAL }
    val (prefixHead, prefixTail) = prefixDiff?.let { this@ArticleTrimmedDiffActivityItem.splitByLastTwoWord(it.text) }
      ?: Pair(null, null)
    val prefixTailDiff: diff_match_patch.Diff? = prefixTail?.let { prefixTail ->
      remainedLength -= prefixTail.length
      diff_match_patch.Diff(EQUAL, prefixTail)
    }
    val bodyStartIndex = if (prefixDiff == null) 0 else 1
    var bodyEndIndex = size
    for (index in bodyStartIndex until this.size) {
      val blockLength = this[index].text.length
      // The first block that no longer fits ends the body. With 100 left and blocks of 30, 50 and
      // 80, the body takes 30 and 50, and the 80 block is cut with the remaining 20.
      if (remainedLength < blockLength) {
        bodyEndIndex = index
        break
      }
      remainedLength -= blockLength
    }
    val suffixDiff = getOrNull(bodyEndIndex)
    // The cut block keeps its own operation, so a partial insert or delete still counts toward
    // added or removed.
    val trimmedSuffixDiff = if (suffixDiff != null && remainedLength > 0) {
      val firstPhrase = this@ArticleTrimmedDiffActivityItem.getFirstPhrase(suffixDiff.text, remainedLength)
      remainedLength -= firstPhrase.length
      diff_match_patch.Diff(suffixDiff.operation, firstPhrase)
    } else null

    // Any budget left over after the suffix is spent on the end of the prefix head.
    val trimmedPrefixHeadDiff = if (prefixHead != null && remainedLength > 0) {
      diff_match_patch.Diff(EQUAL, this@ArticleTrimmedDiffActivityItem.getLastPhrase(prefixHead, remainedLength))
    } else null

    return buildList {
      if (trimmedPrefixHeadDiff != null) {
        add(trimmedPrefixHeadDiff)
      }
      if (prefixTailDiff != null) {
        add(prefixTailDiff)
      }
      addAll(this@trim.subList(bodyStartIndex, bodyEndIndex))
      if (trimmedSuffixDiff != null) {
        add(trimmedSuffixDiff)
      }
    }
  }

  private fun splitByLastTwoWord(text: String): Pair<String, String> {
    val lastWordIndex = getLastWordStartIndex(text)
    if (lastWordIndex == -1) return Pair(text, "")
    val lastTwoWordIndex = getLastWordStartIndex(text, lastWordIndex)
    val lastWordsIndex = if (lastTwoWordIndex == -1) lastWordIndex else lastTwoWordIndex
    // The tail starts at the second-to-last word, but never more than 40 characters before the
    // end.
    val prefixTailIndex = max(lastWordsIndex, text.length - MAX_PREFIX_TAIL_LENGTH)
    return Pair(text.substring(0, prefixTailIndex), text.substring(prefixTailIndex))
  }

  private fun getLastPhrase(text: String, minLength: Int): String {
    require(minLength > 0) { "Unsupported minimal length $minLength" }
    // This keeps at least minLength trailing characters, extended back to just after a whitespace.
    // For length 10, minLength 4 and a space at index 3, it returns the last 6 characters.
    val firstOuterIndex = text.length - minLength - 1
    if (firstOuterIndex < 0) return text
    val spaceSubIndex = text.subSequence(0, firstOuterIndex + 1).indexOfLast { it.isWhitespace() }
    return if (spaceSubIndex == -1) {
      text.substring(firstOuterIndex + 1, text.length)
    } else {
      text.substring(spaceSubIndex + 1, text.length)
    }
  }

  private fun getFirstPhrase(text: String, minLength: Int): String {
    require(minLength > 0) { "Unsupported minimal length $minLength" }
    val firstOuterIndex = minLength
    // Otherwise it keeps minLength characters extended forward up to the next whitespace, or
    // exactly minLength if there is none.
    if (firstOuterIndex >= text.length) return text
    val spaceSubIndex = text.subSequence(firstOuterIndex, text.length).indexOfFirst { it.isWhitespace() }
    return if (spaceSubIndex == -1) {
      text.substring(0, firstOuterIndex)
    } else {
      text.substring(0, firstOuterIndex + spaceSubIndex)
    }
  }

  private fun getLastWordStartIndex(text: CharSequence, fromIndex: Int = text.length): Int {
    // It returns -1 when only whitespace precedes fromIndex, which makes splitByLastTwoWord keep
    // the whole text as head.
    val lastSymbol = text.subSequence(0, fromIndex).indexOfLast { !it.isWhitespace() }
    if (lastSymbol == -1) return -1
    if (lastSymbol == 0) return 0
    val lastDelimiter = text.subSequence(0, lastSymbol).indexOfLast { it.isWhitespace() }
    return lastDelimiter + 1
  }
}
