package app.markdown

import android.view.View
import app.anim.AnimMath
import app.common.ItemComparator
import app.insets.InsetsAnimation
import app.insets.InsetsSnapshot
import app.recycler.ItemSnapshot
import app.recycler.ItemSource
import com.wellero.android.model.MarkdownTextPosition
import com.wellero.android.model.MarkdownTextRange
import com.wellero.cmarkjni.CMark
import com.wellero.cmarkjni.CMarkNode

/**
 * One class serves three roles picked by the constructor: markdown flattening, list diffing and
 * insets animation. Every method casts the shared fields to whatever its own constructor stored.
 */
class MarkdownTextMapper {

  var text: Any? = null
  val ranges: Any?
  val offsets: Any?
  var lastLine = 0
  var depth = 0

  constructor(kind: Int, markdown: String) {
    text = StringBuilder()
    ranges = ArrayList<MarkdownTextRange>()
    offsets = ArrayList<Pair<Int, Int>>()
    val node = CMark(markdown).toAST()
    // If the parser returns no tree, text, ranges and offsets stay empty.
    if (node != null) {
      visit(node)
    }
    // visit leaves lastLine at the last line it saw, so it is reset to 0 here.
    lastLine = 0
  }

  constructor(oldItems: ItemSnapshot, newItems: ItemSource, comparator: ItemComparator, lastLine: Int, depth: Int) {
    // For diffing, text holds the old items, ranges the new items and offsets the comparator.
    this.text = oldItems
    this.ranges = newItems
    this.offsets = comparator
    this.lastLine = lastLine
    this.depth = depth
  }

  constructor(view: View) {
    offsets = IntArray(2)
    ranges = view
  }

  fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
    val oldItem = ((text as ItemSnapshot) as ItemSource).itemAt(oldPosition)
    val newItem = (ranges as ItemSource).itemAt(newPosition)
    // The same instance at both positions counts as a match without asking the comparator.
    if (oldItem === newItem) {
      return true
    }
    return (offsets as ItemComparator).sameItem(oldItem, newItem)
  }

  fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
    val oldItem = ((text as ItemSnapshot) as ItemSource).itemAt(oldPosition)
    val newItem = (ranges as ItemSource).itemAt(newPosition)
    if (oldItem === newItem) {
      return true
    }
    return (offsets as ItemComparator).sameContents(oldItem, newItem)
  }

  fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
    // Returns a non-null payload only when both positions hold the very same instance.
    if (((text as ItemSnapshot) as ItemSource).itemAt(oldPosition) === (ranges as ItemSource).itemAt(newPosition)) {
      return true
    }
    return null
  }

  /**
   * Returns null if any argument is null. Line numbers come from the stored range and columns from
   * the arguments, with start 0 raised to 1. For example, start 0 and end 5 on a range at line 3
   * give (3,1)-(3,5).
   */
  fun toMarkdownRange(start: Int?, end: Int?, rangeIndex: Int?): MarkdownTextRange? {
    if (start != null && end != null && rangeIndex != null) {
      val range = (ranges as ArrayList<*>)[rangeIndex] as MarkdownTextRange
      return MarkdownTextRange(
        MarkdownTextPosition(range.start.line, if (start == 0) 1 else start),
        MarkdownTextPosition(range.end.line, end)
      )
    }
    return null
  }

  fun onProgress(insets: InsetsSnapshot, runningAnimations: List<InsetsAnimation>) {
    for (animation in runningAnimations) {
      // Only the first running animation whose type mask has bit 8 set moves the view.
      if ((animation.impl.typeMask() and 8) != 0) {
        val translation = AnimMath.interpolate(depth, animation.impl.interpolatedFraction(), 0)
        (ranges as View).translationY = translation
        break
      }
    }
  }

  // Flattens the node's literal into the plain text, recording the markdown range of every line
  // and a (range index, column) pair for every appended character.
  fun visit(node: CMarkNode?) {
    val ranges = this.ranges as ArrayList<MarkdownTextRange>
    val text = this.text as StringBuilder
    val offsets = this.offsets as ArrayList<Pair<Int, Int>>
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
