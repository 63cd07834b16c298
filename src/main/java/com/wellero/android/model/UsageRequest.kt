/*
 * Carries a single usage count as a Long.
 */
package com.wellero.android.model

data class UsageRequest (
    val usage: Long
)
