/*
 * Sealed states for loading markdown into HTML, so exhaustive `when` checks cover every case.
 * Progress carries current and maximum counts, and the throwable in Error defaults to null.
 */
package com.wellero.android.model

sealed class MarkdownInitState {
    data object None : MarkdownInitState()
    data object Initializing : MarkdownInitState()
    data object GetFromServer : MarkdownInitState()
    data class PollingProgress(val progress: Int, val maxProgress: Int) : MarkdownInitState()
    data class LoadSuccess(val markdownData: MarkdownData, val markdownFilePath: String) :
        MarkdownInitState()

    data class Success(val htmlPath: String) : MarkdownInitState()
    data class Error(val error: IvyError, val throwable: Throwable? = null) : MarkdownInitState()
}
