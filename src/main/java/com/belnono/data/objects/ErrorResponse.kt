/*
 * Serializable API error with a code, a message, a method and a validation-error list that
 * defaults to empty.
 */
package com.belnono.data.objects

import java.io.Serializable
import com.google.gson.annotations.SerializedName

open class ErrorResponse(
    val code: String? = null,
    val message: String? = null,
    val method: String? = null,
    @SerializedName("validation_errors") val validationErrors: List<ValidationError> = ArrayList()
) : Serializable
