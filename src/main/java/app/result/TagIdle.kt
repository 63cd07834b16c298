package app.result

/**
 * The tag sheet's states besides a value or an error: nothing asked yet (or the sheet was closed),
 * and a search under way.
 */
object TagIdle : Result()

object LoadingState : Result()
