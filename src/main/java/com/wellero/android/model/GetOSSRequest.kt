/*
 * Request body that carries only the policy type for a GetOSS call.
 */
package com.wellero.android.model

data class GetOSSRequest(
    val policy_type: String
)
