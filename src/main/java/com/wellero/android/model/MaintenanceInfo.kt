/*
 * Wraps a single Maintenance value and adds no fields or behavior.
 */
package com.wellero.android.model

data class MaintenanceInfo(
    val maintenance: Maintenance
)
