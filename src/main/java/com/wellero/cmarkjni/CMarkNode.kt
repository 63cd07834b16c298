package com.wellero.cmarkjni

/**
 * A wrapper of a pointer to a native cmark node. Its values are properties, as MarkdownTextMapper
 * reads them (node.startLine, node.literal, node.children).
 */
class CMarkNode(private val ptr: Long) {

    /**
     * Get the type of the node represented by `ptr` in human-readable form.
     */
    val typeString: String get() = CMark.getTypeString(ptr)

    /**
     * Get the literal text for certain nodes.
     */
    val literal: String? get() = CMark.getLiteral(ptr)

    /**
     * Get the type of the node represented by `ptr` in numerical form.
     */
    val type: Int get() = CMark.getType(ptr)

    /**
     * Line and column values come straight from the native node, with no conversion.
     */
    val startLine: Int get() = CMark.getStartLine(ptr)

    val startColumn: Int get() = CMark.getStartColumn(ptr)

    val endLine: Int get() = CMark.getEndLine(ptr)

    val endColumn: Int get() = CMark.getEndColumn(ptr)

    /**
     * Asks the native side again on each read, without creating a child wrapper.
     */
    val hasFirstChild: Boolean
        get() = CMark.getFirstChild(ptr) != 0L

    /**
     * Get the next sibling node of the node represented by this node.
     */
    fun getNext(): CMarkNode? {
        val resultPtr = CMark.getNext(ptr)
        // A native 0 means there is no next sibling.
        return if (resultPtr != 0L) CMarkNode(resultPtr) else null
    }

    /**
     * Get the children of this node as a sequence of nodes.
     */
    val children: Sequence<CMarkNode> get() {
        // All child pointers are fetched at once, but each pass over the sequence makes new
        // wrapper objects.
        var childrenPtr = CMark.getChildren(ptr)
        return childrenPtr.asSequence().map { CMarkNode(it) }
    }

    /**
     * Lets callers write "for (child in node)" over the direct children.
     */
    operator fun iterator(): Iterator<CMarkNode> = children.iterator()
}
