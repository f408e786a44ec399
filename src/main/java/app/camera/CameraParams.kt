package app.camera

import android.hardware.Camera

/**
 * Find the first appropriate list of camera parameters from the device. Tries
 * each of the parameter names in [keys] until it finds one supported
 * by the device. Returns an empty list if none are supported.
 * 각각의 카메라 변수를 시도해본 후, 디바이스에서 지원하는게 있으면 변수를 리스트화시킴.
 */
internal fun Camera.Parameters.findFirstList(
        keys: List<String>
): List<String> = keys.map { param ->
    parseCommaList(this, param)
}.filterNotNull().firstOrNull().orEmpty()
/**
 * Attempts to find a parameter whose value is a list separated by commas.
 * Returns null if param is not found.
 * 카메라 변수를 찾아보고, 값이 콤마로 나눠진 리스트일 경우 실행.
 */
private fun parseCommaList(
        parameters: Camera.Parameters,
        param: String
): List<String>? = parameters.get(param)?.split(",")
