/*
 * Holds a photo limit and the localized texts for camera and gallery prompts, and builds them from
 * string resources. Because the class is Serializable, the whole config can be passed inside an
 * Intent or Bundle.
 */
package com.bradazo.activity

import android.content.Context
import kf.R
import java.io.Serializable

class PhotoPickerConfig(
    val maxNumberPhotos: Int,
    val cameraTitle : String,
    val galleryTitle: String,
    val confirmation: String,
    val cameraSettingsTitle: String,
    val cameraSettingsMessage: String,
    val cameraSettingsButton: String,
    val cameraSettingsRetake: String,
    val gallerySettingsTitle: String,
    val gallerySettingsMessage: String,
    val gallerySettingsButton: String,
    val galleryTakePicture: String,
    val galleryTakePictureMaxTitle: String,
    val galleryTakePictureMaxDescription: String,
) : Serializable {

    companion object ConfigFactory {
        /**
         * Fixes the photo limit at 20 and reads each string from the context's resources in
         * constructor order. Every text parameter is a String, so the positional arguments must
         * stay aligned with the parameter list, since a swap would still compile.
         */
        fun createFromResources(context: Context): PhotoPickerConfig {
            return PhotoPickerConfig(
                20,
                context.getString(R.string.camera_title),
                context.getString(R.string.gallery_title),
                context.getString(R.string.ok),

                context.getString(R.string.camera_settings_title),
                context.getString(R.string.camera_settings_message),
                context.getString(R.string.camera_settings_button),
                context.getString(R.string.camera_retake),

                context.getString(R.string.gallery_settings_title),
                context.getString(R.string.gallery_settings_message),
                context.getString(R.string.gallery_settings_button),
                context.getString(R.string.gallery_take_a_picture),
                context.getString(R.string.gallery_take_a_picture_max_title),
                context.getString(R.string.gallery_take_a_picture_max_description)
            )
        }
    }

}
