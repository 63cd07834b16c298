package app.validation

/**
 * Outcome of the phone form check: the message of each failing field, or valid.
 */
data class LoginValidationResult(
    var phoneError: Int? = null,
    var codeError: Int? = null,
    var valid: Boolean = false
)
