package app.markdown

import com.wellero.android.model.MarkdownTextPosition
import com.wellero.android.model.MarkdownTextRange
import com.wellero.cmarkjni.CMark
import com.wellero.cmarkjni.CMarkNode

/**
 * Flattens a page's markdown (the cmark AST) into plain text, keeping for every character the
 * markdown range it came from. (The list diffing and insets animation roles that the build merged
 * in are in MarkdownTextMapper.library.kt.)
 */
class MarkdownTextMapper {

  val text = StringBuilder()
  val ranges = ArrayList<MarkdownTextRange>()
  val offsets = ArrayList<Pair<Int, Int>>()
  var lastLine = 0
  var depth = 0

  constructor(kind: Int, markdown: String) {
    val node = CMark(markdown).toAST()
    // If the parser returns no tree, text, ranges and offsets stay empty.
    if (node != null) {
      visit(node)
    }
    // visit leaves lastLine at the last line it saw, so it is reset to 0 here.
    lastLine = 0
  }

  /**
   * Returns null if any argument is null. Line numbers come from the stored range and columns from
   * the arguments, with start 0 raised to 1. For example, start 0 and end 5 on a range at line 3
   * give (3,1)-(3,5).
   */
  fun toMarkdownRange(start: Int?, end: Int?, rangeIndex: Int?): MarkdownTextRange? {
    if (start != null && end != null && rangeIndex != null) {
      val range = ranges[rangeIndex]
      return MarkdownTextRange(
        MarkdownTextPosition(range.start.line, if (start == 0) 1 else start),
        MarkdownTextPosition(range.end.line, end)
      )
    }
    return null
  }

  // Flattens the node's literal into the plain text, recording the markdown range of every line
  // and a (range index, column) pair for every appended character.
  fun visit(node: CMarkNode?) {
    val ranges = this.ranges
    val text = this.text
    val offsets = this.offsets
    if (node != null) {
      var startLine = node.startLine
      var startColumn = node.startColumn
      node.endLine
      var endColumn = node.endColumn
      if (node.typeString != null) {
        "    ".repeat(depth)
      }
      val literal = node.literal
      if (literal != null) {
        "    ".repeat(depth)
        for (line in literal.split("\n")) {
          // After the first line of a literal, startLine has moved past lastLine, so every later
          // line starts at column 1 and ends at its own length.
          if (lastLine != startLine) {
            endColumn = line.length
            startColumn = 1
          }
          lastLine = startLine
          // An empty line gets the range 1..1 instead of an empty span.
          if (line.length == 0) {
            endColumn = 1
          }
          "    ".repeat(depth)
          ranges.add(MarkdownTextRange(MarkdownTextPosition(startLine, startColumn), MarkdownTextPosition(startLine, endColumn)))
          val rangeIndex = ranges.lastIndex
          // Every line not on line 1 is preceded by one space, and that space maps to its range at
          // column 0.
          if (startLine != 1) {
            offsets.add(Pair(rangeIndex, 0))
            text.append(" ")
          }
          if (line.length > 0) {
            var column = 0
            for (ch in line) {
              column++
              offsets.add(Pair(rangeIndex, column))
              text.append(ch)
            }
          } else {
            offsets.add(Pair(rangeIndex, 1))
            text.append(" ")
          }
          startLine++
        }
      } else {
        "    ".repeat(depth)
      }
      if (node.hasFirstChild) {
        // depth counts nesting and is restored once the children are visited.
        depth++
        for (child in node.children) {
          visit(child)
        }
        depth--
      }
    }
  }
}
