/*
 * Corrects a decoded bitmap's orientation from the EXIF orientation tag of the image file at the
 * given path. getExifOrientation reads the tag, and rotateBitmap maps each of the eight standard
 * values to a rotation and/or mirror Matrix. It then draws a new filtered bitmap through that
 * matrix and recycles the input. When the tag is normal, missing or unrecognised, or reading or
 * transforming fails, the input bitmap comes back unchanged and still usable.
 */
package cr.legend.renascenca.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

class ExifUtil {

    companion object {

        private const val TAG = "ExifUtil"


        /**
         * Callers must keep only the returned bitmap: when it differs from the argument, the
         * argument has been recycled and can no longer be drawn or read.
         */
        fun rotateBitmap(src: String, bitmap: Bitmap): Bitmap {
            try {
                // Constructing ExifInterface can throw IOException for an unreadable file; it
                // passes through getExifOrientation and is caught at the end of this method.
                when (getExifOrientation(src)) {

                    ExifInterface.ORIENTATION_NORMAL -> return bitmap

                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                        val m = Matrix()
                        // Scaling x by -1 mirrors left-right; createBitmap shifts the mirrored
                        // content back into positive coordinates, so the size stays the same.
                        m.setScale(-1f, 1f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            // Recycling happens only after the copy exists, so an OutOfMemoryError
                            // inside createBitmap leaves the original intact for the fallback
                            // return.
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        val m = Matrix()
                        m.setRotate(180f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                        val m = Matrix()
                        // Rotating 180 degrees and then mirroring left-right amounts to a
                        // top-bottom mirror.
                        m.setRotate(180f)
                        m.postScale(-1f, 1f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_TRANSPOSE -> {
                        val m = Matrix()
                        // A 90 degree turn followed by the left-right mirror swaps x and y, a
                        // reflection across the main diagonal. Width and height swap, so 4000x3000
                        // becomes 3000x4000.
                        m.setRotate(90f)
                        m.postScale(-1f, 1f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        val m = Matrix()
                        // Android matrices use y-down coordinates, so a positive angle turns the
                        // image clockwise; width and height swap here too.
                        m.setRotate(90f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                        val m = Matrix()
                        // A -90 degree turn plus the left-right mirror reflects across the other
                        // diagonal.
                        m.setRotate(-90f)
                        m.postScale(-1f, 1f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        val m = Matrix()
                        // -90 degrees is a quarter turn counter-clockwise.
                        m.setRotate(-90f)
                        try {
                            val newBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    m,
                                    true
                            )
                            bitmap.recycle()
                            return newBitmap
                        } catch (e: OutOfMemoryError) {
                            Log.e(TAG, "Error while rotating bitmap.", e)
                            return bitmap
                        }

                    }
                    else -> return bitmap
                }
            } catch (e: IOException) {
                // Reached only when reading the file fails, before any bitmap work, so the input
                // is untouched.
                Log.e(TAG, "Error while rotating bitmap.", e)
                return bitmap
            }

        }

        /**
         * A missing tag yields ORIENTATION_NORMAL through the default argument. SecurityException
         * and IllegalArgumentException also map to NORMAL here, while IOException is left for
         * rotateBitmap to catch.
         */
        private fun getExifOrientation(src: String) =
            try {
                ExifInterface(src)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: SecurityException) {
                Log.e(TAG, "Error while getting Exit orientation.", e)
                ExifInterface.ORIENTATION_NORMAL

            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Error while getting Exit orientation.", e)
                ExifInterface.ORIENTATION_NORMAL
            }
    }
}
