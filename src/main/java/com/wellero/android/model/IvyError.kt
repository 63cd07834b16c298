package com.wellero.android.model

import android.content.Context
import androidx.annotation.StringRes
import com.wellero.android.R
import java.io.InvalidClassException
import java.io.Serializable

/**
 * Each case is a singleton holding only a string resource id. The text is looked up from a
 * Context, so it follows the current locale.
 */
sealed class IvyError(@param:StringRes val resId: Int) : Throwable() {
    object NETWORK_FAILURE : IvyError(R.string.error_network_failure), Serializable { private fun readResolve(): Any = NETWORK_FAILURE }
    object NO_SIGN_RESULT_RETURN : IvyError(R.string.error_no_sign_result) { private fun readResolve(): Any = NO_SIGN_RESULT_RETURN }
    object NO_ID_TOKEN_RETURN : IvyError(R.string.error_no_id_token) { private fun readResolve(): Any = NO_ID_TOKEN_RETURN }
    object CALL_FAILURE : IvyError(R.string.error_call_failure) { private fun readResolve(): Any = CALL_FAILURE }
    object SERVICE_NOT_REGISTERED : IvyError(R.string.error_service_not_registered) { private fun readResolve(): Any = SERVICE_NOT_REGISTERED }
    object INIT_ERROR : IvyError(R.string.error_initialization) { private fun readResolve(): Any = INIT_ERROR }
    object INVALID_PHONE_NUMBER : IvyError(R.string.error_invalid_phone_number) { private fun readResolve(): Any = INVALID_PHONE_NUMBER }
    object INVALID_INPUT: IvyError(R.string.error_invalid_input) { private fun readResolve(): Any = INVALID_INPUT }
    object PHONE_CODE_MISMATCH_ERROR : IvyError(R.string.error_phone_code_mismatch) { private fun readResolve(): Any = PHONE_CODE_MISMATCH_ERROR }
    object INVALID_VERIFICATION_CODE : IvyError(R.string.error_invalid_verification_code) { private fun readResolve(): Any = INVALID_VERIFICATION_CODE }
    object DUPLICATE_NAME_ERROR: IvyError(R.string.error_duplicate_name) { private fun readResolve(): Any = DUPLICATE_NAME_ERROR }
    object WECHAT_REGIST_FAILURE: IvyError(R.string.error_wechat_regist_failure) { private fun readResolve(): Any = WECHAT_REGIST_FAILURE }
    object JSON_PARSING_ERROR: IvyError(R.string.error_json_parsing) { private fun readResolve(): Any = JSON_PARSING_ERROR }
    object HTTP_402_ERROR: IvyError(R.string.error_http_402) { private fun readResolve(): Any = HTTP_402_ERROR }
    object CREATE_OCR_TASK_ERROR: IvyError(R.string.error_create_ocr_task) { private fun readResolve(): Any = CREATE_OCR_TASK_ERROR }
    object POLLING_TIMEOUT: IvyError(R.string.error_polling_timeout) { private fun readResolve(): Any = POLLING_TIMEOUT }
    object WRITE_FILE_ERROR: IvyError(R.string.error_write_file) { private fun readResolve(): Any = WRITE_FILE_ERROR }

    /**
     * resId must name a string resource, or getString throws Resources.NotFoundException.
     */
    fun getMessage(context: Context): String {
        return context.getString(resId)
    }

    // Keeps the singleton identity of each error after deserialization
    @Throws(InvalidClassException::class)
    private fun readResolve(): Any {
        // A deserialized object is swapped for the value returned here. Any case not listed falls
        // to the else branch and fails with InvalidClassException.
        return when (this) {
            NETWORK_FAILURE -> NETWORK_FAILURE
            CALL_FAILURE -> CALL_FAILURE
            INVALID_INPUT -> INVALID_INPUT
            INVALID_PHONE_NUMBER -> INVALID_PHONE_NUMBER
            INVALID_VERIFICATION_CODE -> INVALID_VERIFICATION_CODE
            PHONE_CODE_MISMATCH_ERROR -> PHONE_CODE_MISMATCH_ERROR
            NO_SIGN_RESULT_RETURN -> NO_SIGN_RESULT_RETURN
            NO_ID_TOKEN_RETURN -> NO_ID_TOKEN_RETURN
            SERVICE_NOT_REGISTERED -> SERVICE_NOT_REGISTERED
            DUPLICATE_NAME_ERROR -> DUPLICATE_NAME_ERROR
            WECHAT_REGIST_FAILURE -> WECHAT_REGIST_FAILURE
            JSON_PARSING_ERROR -> JSON_PARSING_ERROR
            HTTP_402_ERROR -> HTTP_402_ERROR
            CREATE_OCR_TASK_ERROR -> CREATE_OCR_TASK_ERROR
            POLLING_TIMEOUT -> POLLING_TIMEOUT
            WRITE_FILE_ERROR -> WRITE_FILE_ERROR
            else -> throw InvalidClassException("Unknown IvyError type")
        }
    }

    companion object {
        /**
         * Fixed serialization version. Changing it makes errors that were serialized earlier fail
         * to deserialize.
         */
        private const val serialVersionUID = 1L
    }
}
