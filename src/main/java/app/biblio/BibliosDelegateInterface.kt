package app.biblio

/**
 * What a paper row reports to the list. position indexes the list's items and position2 is the
 * row to redraw; the compress steps follow the caching of a paper's PDF.
 */
interface BibliosDelegateInterface {
    fun onLongClick(position: Int, position2: Int)

    fun onClick(position: Int, position2: Int)

    fun onCompressTask(position: Int)

    fun onStopCompressTask(position: Int)

    fun onWaitingCompressTask(position: Int)

    fun onIdle(position: Int)
}
