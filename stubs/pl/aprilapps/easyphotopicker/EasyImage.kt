// Stand-in for EasyImage (pl.aprilapps.easyphotopicker), the photo picker library; no registry serves it.
// The camera and the gallery are devices: the stand-in starts the system intents (ACTION_IMAGE_CAPTURE writing
// to a file in the app's cache, ACTION_GET_CONTENT for the gallery and documents) and, on the result, hands back
// the picked file: the camera's output file when it exists, or the file the returned Uri points at.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

object EasyImage {

    enum class ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE }

    const val REQ_PICK_PICTURE_FROM_DOCUMENTS = 0x1001
    const val REQ_PICK_PICTURE_FROM_GALLERY = 0x1002
    const val REQ_TAKE_PICTURE = 0x1003

    private var imagesFolderName = "EasyImage"
    private var allowMultiplePickInGallery = false

    /** The file the last camera request asked the camera to write. */
    private var lastCameraFile: File? = null
    private var lastType = 0

    class Configuration internal constructor() {
        fun setImagesFolderName(folderName: String): Configuration {
            imagesFolderName = folderName
            return this
        }

        fun setAllowMultiplePickInGallery(allow: Boolean): Configuration {
            allowMultiplePickInGallery = allow
            return this
        }
    }

    @JvmStatic
    fun configuration(context: Context): Configuration = Configuration()

    @JvmStatic
    fun openGallery(activity: Activity, type: Int) {
        lastType = type
        activity.startActivityForResult(galleryIntent("image/*"), REQ_PICK_PICTURE_FROM_GALLERY)
    }

    @JvmStatic
    fun openGallery(fragment: Fragment, type: Int) {
        lastType = type
        fragment.startActivityForResult(galleryIntent("image/*"), REQ_PICK_PICTURE_FROM_GALLERY)
    }

    @JvmStatic
    fun openDocuments(activity: Activity, type: Int) {
        lastType = type
        activity.startActivityForResult(documentsIntent(), REQ_PICK_PICTURE_FROM_DOCUMENTS)
    }

    @JvmStatic
    fun openDocuments(fragment: Fragment, type: Int) {
        lastType = type
        fragment.startActivityForResult(documentsIntent(), REQ_PICK_PICTURE_FROM_DOCUMENTS)
    }

    @JvmStatic
    fun openCameraForImage(activity: Activity, type: Int) {
        lastType = type
        activity.startActivityForResult(cameraIntent(activity), REQ_TAKE_PICTURE)
    }

    @JvmStatic
    fun openCameraForImage(fragment: Fragment, type: Int) {
        lastType = type
        fragment.startActivityForResult(cameraIntent(fragment.requireContext()), REQ_TAKE_PICTURE)
    }

    /** The file the camera is asked to write for the next picture (where a test puts the "photo"). */
    @JvmStatic
    fun cameraOutputFile(context: Context): File =
        File(File(context.cacheDir, imagesFolderName).apply { mkdirs() }, "camera_image.jpg")

    private fun galleryIntent(mimeType: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType(mimeType)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiplePickInGallery)

    private fun documentsIntent(): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)

    private fun cameraIntent(context: Context): Intent {
        val file = cameraOutputFile(context)
        file.delete()
        lastCameraFile = file
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
    }

    /** Hands the picked files to the callback when the result is one of the picker's; other results are left alone. */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callbacks: Callbacks) {
        val source = when (requestCode) {
            REQ_PICK_PICTURE_FROM_GALLERY -> ImageSource.GALLERY
            REQ_PICK_PICTURE_FROM_DOCUMENTS -> ImageSource.DOCUMENTS
            REQ_TAKE_PICTURE -> ImageSource.CAMERA_IMAGE
            else -> return
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, lastType)
            return
        }
        val files = ArrayList<File>()
        if (source == ImageSource.CAMERA_IMAGE) {
            lastCameraFile?.takeIf { it.exists() }?.let { files.add(it) }
        } else {
            val uris = ArrayList<Uri>()
            data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
            if (uris.isEmpty()) data?.data?.let { uris.add(it) }
            uris.forEach { uri -> uri.path?.let { File(it) }?.takeIf { it.exists() }?.let { files.add(it) } }
        }
        if (files.isEmpty()) {
            callbacks.onImagePickerError(IllegalStateException("No image was picked"), source, lastType)
        } else {
            callbacks.onImagesPicked(files, source, lastType)
        }
    }

    interface Callbacks {
        fun onImagePickerError(e: Exception, source: ImageSource?, type: Int)
        fun onImagesPicked(imageFiles: MutableList<File>, source: ImageSource?, type: Int)
        fun onCanceled(source: ImageSource?, type: Int)
    }
}
