package com.wellero.cmarkjni

/**
 * A wrapper of a pointer to a native cmark node.
 */
class CMarkNode(private val ptr: Long) {

    /**
     * Get the type of the node represented by `ptr` in human-readable form.
     */
    fun getTypeString(): String = CMark.getTypeString(ptr)

    /**
     * Get the literal text for certain nodes.
     */
    fun getLiteral(): String = CMark.getLiteral(ptr)

    /**
     * Get the type of the node represented by `ptr` in numerical form.
     */
    fun getType(): Int = CMark.getType(ptr)

    /**
     * Line and column values come straight from the native node, with no conversion.
     */
    fun getStartLine(): Int = CMark.getStartLine(ptr)

    fun getStartColumn(): Int = CMark.getStartColumn(ptr)

    fun getEndLine(): Int = CMark.getEndLine(ptr)

    fun getEndColumn(): Int = CMark.getEndColumn(ptr)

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
    fun getChildren(): Sequence<CMarkNode> {
        // All child pointers are fetched at once, but each pass over the sequence makes new
        // wrapper objects.
        var childrenPtr = CMark.getChildren(ptr)
        return childrenPtr.asSequence().map { CMarkNode(it) }
    }

    /**
     * Lets callers write "for (child in node)" over the direct children.
     */
    operator fun iterator(): Iterator<CMarkNode> = getChildren().iterator()
}
