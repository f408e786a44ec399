/*
 * Decodes a photo at a reduced size and returns it as a bitmap photo. The target resolution comes
 * from the injected transformer, and PhotoUtils works out the decode sample size from it.
 */
package app.photo

import android.graphics.Bitmap
import io.fotoapparat.exception.UnableToDecodeBitmapException
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.Photo
import transform.Transformer

/**
 * Returns a [BitmapPhoto] with a resized bitmap.
 */
class PhotoResizer(
    private val sizeTransformer: Transformer<Resolution, Resolution>
) : Transformer<Photo, BitmapPhoto> {

    override fun transform(input: Photo): BitmapPhoto {
        val rawSize = PhotoUtils.sizeOf(input)
        val newSize = sizeTransformer.transform(rawSize)
        // The sample size is found from the raw size and the target size before decoding, so the
        // decode can be done at reduced resolution.
        val sampleSize = PhotoUtils.sampleSize(rawSize, newSize)
        // If decoding gives null, UnableToDecodeBitmapException is thrown instead of passing on a
        // null bitmap.
        var bitmap = PhotoUtils.decode(input, sampleSize) ?: run {
            throw UnableToDecodeBitmapException()
        }
        // The decoded bitmap may not match the target exactly, so it is rescaled with filtering
        // whenever its width or height differs.
        if (bitmap.width != newSize.width || bitmap.height != newSize.height) {
            val scaledWidth = newSize.width
            val scaledHeight = newSize.height
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        }

        // The rotation is copied from the input and is not applied to the pixels.
        return BitmapPhoto(
            bitmap = bitmap,
            rotationDegrees = input.rotationDegrees
        )
    }

}
