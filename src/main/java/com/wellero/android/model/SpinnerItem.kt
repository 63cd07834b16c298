package com.wellero.android.model

/**
 * One choice of a profile spinner: the shown name and the code sent to the server.
 */
data class SpinnerItem(
    val name: String,
    val code: Int
) {
    // ArrayAdapter shows toString()
    override fun toString(): String = name
}
