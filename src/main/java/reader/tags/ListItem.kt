package reader.tags

/**
 * One row of a tree list (the tag tree, the PDF outline): the tag or bookmark it shows, its place
 * in the tree and whether its children are shown. layoutRes is the layout of the row.
 */
class ListItem(val layoutRes: Int, val value: Any) {
    var parent: ListItem? = null
    var depth = 0
    val children = ArrayList<ListItem>()
    var expanded = false
}
