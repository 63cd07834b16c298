/*
 * Carries a payment result's status, result and memo strings, each of which may be null.
 */
package com.wellero.android.model

data class PayResult(
    val resultStatus: String?,
    val result: String?,
    val memo: String?
) {
    /**
     * A null map or a missing key leaves that field null, so mapOf("memo" to "x") prints as
     * "resultStatus={null};memo={x};result={null}".
     */
    constructor(map: Map<String, String>?)
            : this(
        map?.get("resultStatus"),
        map?.get("result"),
        map?.get("memo")
    )

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
