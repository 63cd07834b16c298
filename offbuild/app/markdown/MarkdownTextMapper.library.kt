package app.markdown

import android.view.View
import app.anim.AnimMath
import app.common.ItemComparator
import app.insets.InsetsAnimation
import app.insets.InsetsSnapshot
import app.recycler.ItemSnapshot
import app.recycler.ItemSource

// The library roles that the build merged into MarkdownTextMapper (a RecyclerView DiffUtil callback
// and a window insets animation callback), moved here unchanged under a name of their own. They are
// not app logic and stay out of the build; the markdown flattening is in MarkdownTextMapper.kt.
class MarkdownTextMapperLibrary {

  var text: Any? = null
  val ranges: Any?
  val offsets: Any?
  var lastLine = 0
  var depth = 0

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
}
