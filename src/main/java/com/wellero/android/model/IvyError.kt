/*
 * Sealed set of singleton errors, each a Throwable that carries only a string resource id.
 * getMessage turns that id into text through a Context. readResolve maps a deserialized copy back
 * onto its singleton, so identity checks and when branches keep matching after serialization.
 */
package com.wellero.android.model

import android.content.Context
import androidx.annotation.StringRes
import com.wellero.android.R
import java.io.InvalidClassException
import java.io.Serializable

/**
 * The Throwable constructor gets no message, so the inherited message stays null and readable text
 * comes only from getMessage(Context).
 */
sealed class IvyError(@param:StringRes val resId: Int) : Throwable() {
    /**
     * Throwable already implements Serializable, so every object here is serializable, not only
     * this one.
     */
    object NETWORK_FAILURE : IvyError(R.string.error_network_failure), Serializable
    object NO_SIGN_RESULT_RETURN : IvyError(R.string.error_no_sign_result)
    object NO_ID_TOKEN_RETURN : IvyError(R.string.error_no_id_token)
    object CALL_FAILURE : IvyError(R.string.error_call_failure)
    object SERVICE_NOT_REGISTERED : IvyError(R.string.error_service_not_registered)
    object INIT_ERROR : IvyError(R.string.error_initialization)
    object INVALID_PHONE_NUMBER : IvyError(R.string.error_invalid_phone_number)
    object INVALID_INPUT: IvyError(R.string.error_invalid_input)
    object PHONE_CODE_MISMATCH_ERROR : IvyError(R.string.error_phone_code_mismatch)
    object INVALID_VERIFICATION_CODE : IvyError(R.string.error_invalid_verification_code)
    object DUPLICATE_NAME_ERROR: IvyError(R.string.error_duplicate_name)
    object WECHAT_REGIST_FAILURE: IvyError(R.string.error_wechat_regist_failure)
    object JSON_PARSING_ERROR: IvyError(R.string.error_json_parsing)
    object HTTP_402_ERROR: IvyError(R.string.error_http_402)
    object CREATE_OCR_TASK_ERROR: IvyError(R.string.error_create_ocr_task)
    object POLLING_TIMEOUT: IvyError(R.string.error_polling_timeout)
    object WRITE_FILE_ERROR: IvyError(R.string.error_write_file)

    /**
     * This is an overload, not an override, of Throwable's message. The string is looked up in the
     * given context's resources, so it follows that context's locale.
     */
    fun getMessage(context: Context): String {
        return context.getString(resId)
    }

    // Keeps the singleton identity of each error after deserialization
    @Throws(InvalidClassException::class)
    protected fun readResolve(): Any {
        // Java serialization calls this after reading an instance. Each of the 17 objects maps
        // back to itself, and an object added later but not listed here makes deserialization
        // throw InvalidClassException.
        return when (this) {
            is NETWORK_FAILURE -> NETWORK_FAILURE
            is CALL_FAILURE -> CALL_FAILURE
            is INIT_ERROR -> INIT_ERROR
            is INVALID_INPUT -> INVALID_INPUT
            is INVALID_PHONE_NUMBER -> INVALID_PHONE_NUMBER
            is INVALID_VERIFICATION_CODE -> INVALID_VERIFICATION_CODE
            is PHONE_CODE_MISMATCH_ERROR -> PHONE_CODE_MISMATCH_ERROR
            is NO_SIGN_RESULT_RETURN -> NO_SIGN_RESULT_RETURN
            is NO_ID_TOKEN_RETURN -> NO_ID_TOKEN_RETURN
            is SERVICE_NOT_REGISTERED -> SERVICE_NOT_REGISTERED
            is DUPLICATE_NAME_ERROR -> DUPLICATE_NAME_ERROR
            is WECHAT_REGIST_FAILURE -> WECHAT_REGIST_FAILURE
            is JSON_PARSING_ERROR -> JSON_PARSING_ERROR
            is HTTP_402_ERROR -> HTTP_402_ERROR
            is CREATE_OCR_TASK_ERROR -> CREATE_OCR_TASK_ERROR
            is POLLING_TIMEOUT -> POLLING_TIMEOUT
            is WRITE_FILE_ERROR -> WRITE_FILE_ERROR
            else -> throw InvalidClassException("Unknown IvyError type")
        }
    }

    companion object {
        /**
         * Changing this value makes errors serialized under the old value fail to deserialize.
         */
        private const val serialVersionUID = 1L
    }
}
