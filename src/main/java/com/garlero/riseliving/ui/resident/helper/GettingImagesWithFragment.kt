/*
 * Lets a subclass obtain photos or documents and hands them over through two abstract callbacks.
 * showDialogSourceImage stores the compression and picker flags. Then galleryImage or cameraImage
 * checks runtime permissions and either opens EasyImage or asks for them, and
 * onRequestPermissionsResult reopens the picker once they are granted. EasyImage answers in
 * onActivityResult, which routes each pick by its type and by imageCompressionNeeded into
 * documentList, compressImages or photoListUri before sendDocument or sendImages runs. These lists
 * only grow here. Keyboard and confirm dialog helpers are also offered to subclasses.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber
import java.io.File

/**
 * The fragment twin of GettingImagesWithCompressor: picks photos (gallery or camera) or documents
 * through EasyImage. Compressed photo paths go to compressedImages and sendImages runs; picked
 * documents go to documentList and sendDocument runs. Subclasses clear the lists before a new pick.
 */
abstract class GettingImagesWithFragment : BaseFragment() {

    /**
     * Uncompressed picks, appended as file Uris in onActivityResult; this class never clears it.
     */
    var photoListUri: ArrayList<Uri> = ArrayList()
    /**
     * Read in onActivityResult, after the picker returns, to choose between compressImages and
     * photoListUri.
     */
    var imageCompressionNeeded = false
    /**
     * When false, galleryImage opens the document picker instead of the gallery, still with
     * TYPE_IMAGE, so the result goes through the image branch.
     */
    var isMultipleImagePicker = true
    /**
     * Only successful compressions add a path; refused and failed files add nothing.
     */
    val compressedImages = ArrayList<String>()
    /**
     * Absolute paths of the existing files from a TYPE_DOCUMENT pick.
     */
    val documentList = ArrayList<String>()

    abstract fun sendImages()

    abstract fun sendDocument()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            EasyImage.configuration(it)
                .setImagesFolderName("example_app")
                .setAllowMultiplePickInGallery(true)
        }
    }

    /** The permission that reading the user's photos needs on this device. */
    val storagePermission: String
        get() = storagePermission()

    /**
     * READ_MEDIA_IMAGES from Android 13 (TIRAMISU, API 33) on, READ_EXTERNAL_STORAGE below it.
     */
    private fun storagePermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * False when the fragment is detached, since a null context makes the comparison null rather
     * than true.
     */
    private fun isGranted(permission: String): Boolean =
        context?.let { ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED } == true

    fun galleryImage() {
        if (!isGranted(storagePermission())) {
            // Request code 3 is matched in onRequestPermissionsResult, which calls galleryImage
            // again once the permission is granted.
            requestPermissions(arrayOf(storagePermission()), 3)
        } else if (isMultipleImagePicker) {
            EasyImage.openGallery(this, TYPE_IMAGE)
        } else {
            EasyImage.openDocuments(this, TYPE_IMAGE)
        }
    }

    fun cameraImage() {
        // Needs both the camera and the storage permission; if either is missing, both are asked
        // for together.
        if (isGranted(Manifest.permission.CAMERA) && isGranted(storagePermission())) {
            EasyImage.openCameraForImage(this, TYPE_IMAGE)
        } else {
            // Request code 1; onRequestPermissionsResult expects CAMERA at index 0 and storage at
            // index 1, in this array's order.
            requestPermissions(arrayOf(Manifest.permission.CAMERA, storagePermission()), 1)
        }
    }

    /** Opens the document picker; the picked files end in documentList and sendDocument runs. */
    fun documentPicker() {
        EasyImage.openDocuments(this, TYPE_DOCUMENT)
    }

    /** Asks for the photo source (gallery or camera). */
    fun showDialogSourceImage(imageCompressionNeeded: Boolean = false, isMultipleImagePicker: Boolean = true) {
        // Without a context nothing is stored or shown, so the earlier flags stay in place.
        val context = context ?: return
        // Kept for onActivityResult, which runs after the picker returns.
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(context))
        val alertDialog = AlertDialog.Builder(context).setView(binding.root).create()
        binding.btnGallery.setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        binding.btnCamera.setOnClickListener {
            alertDialog.dismiss()
            cameraImage()
        }
        binding.btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        // Clears the window's default background so only the inflated layout draws.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the fragment is detached from its activity, the result is dropped and no callback
        // runs.
        val activity = activity ?: return
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                // Files that no longer exist are dropped; an empty pick still reaches sendDocument
                // or sendImages in those branches.
                val files = imageFiles.filter { it.exists() }
                when {
                    // Checked first, so documents are never compressed, whatever
                    // imageCompressionNeeded holds.
                    type == TYPE_DOCUMENT -> {
                        files.forEach { documentList.add(it.absolutePath) }
                        sendDocument()
                    }
                    imageCompressionNeeded -> compressImages(ArrayList(files))
                    else -> {
                        files.forEach { photoListUri.add(Uri.fromFile(it)) }
                        sendImages()
                    }
                }
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            3 -> {
                // grantResults is empty when the request was interrupted, which counts as a denial
                // here.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryImage()
                } else {
                    Utils.showPermissionDeniedAlertBox(context, Utils.getStoragePermissionName(context))
                }
            }
            1 -> {
                // Needs two answers, both granted; a single denial shows the camera denial alert.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the camera directly rather than through cameraImage, so the
                    // permissions are not checked again.
                    EasyImage.openCameraForImage(this, TYPE_IMAGE)
                } else {
                    Utils.showPermissionDeniedAlertBox(context, getString(R.string.common_camera))
                }
            }
        }
    }

    /**
     * Compresses each file (files over 50 MiB are refused with an alert); sendImages runs once
     * every compression has answered, failed ones included.
     */
    fun compressImages(imageFileList: ArrayList<File>) {
        val context = context ?: return
        // counter counts answered compressions, and size is how many answers to wait for. With
        // three files and one refused, size drops to 2 and sendImages runs at the second answer.
        var counter = 0
        var size = imageFileList.size
        showProgress()
        for (compressImageFile in imageFileList) {
            // Integer division truncates, so a 50.9 MiB file counts as 50 and passes. Only a file
            // of 51 MiB (53,477,376 bytes) or more is refused.
            val sizeInMb = compressImageFile.length() / (1024 * 1024)
            if (sizeInMb > 50.0) {
                size -= 1
                hideProgress()
                showDialogAlert("${getString(R.string.common_loading_large_image)} 50.0 Mb", getString(R.string.common_alert))
            } else {
                // Compression runs on the io scheduler and each answer is delivered on the main
                // thread, so counter and compressedImages change only there.
                rxAddSubscription(
                    ImageCompressor.getInstance(context).compressToFileAsObservable(compressImageFile, compressImageFile.name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            counter += 1
                            compressedImages.add(it.absolutePath)
                            // When compressImages is called on the main thread, the loop ends
                            // before any posted answer runs, so size already excludes every
                            // refused file.
                            if (size == counter) {
                                hideProgress()
                                sendImages()
                            }
                        }, { throwable ->
                            counter += 1
                            // A failure counts as an answer, so sendImages still runs with the
                            // paths that did compress.
                            if (size == counter) {
                                hideProgress()
                                sendImages()
                            }
                            Timber.d("ImageCompressionError : $throwable")
                        })
                )
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        // Uses the activity's focused view, or else the fragment's root view; with neither,
        // nothing happens.
        val view = activity.currentFocus ?: view ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the soft keyboard for the focused view of this fragment's screen. */
    fun showKeyboard() {
        val activity = activity ?: return
        val view = activity.currentFocus ?: view ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** A yes/no dialog: onSuccess on yes, onFailure on no. */
    fun showConfirmDialog(
        activity: Activity,
        message: String?,
        cancelable: Boolean,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.common_yes) { dialog, _ ->
                dialog.dismiss()
                onSuccess()
            }
            .setNegativeButton(R.string.common_no) { dialog, _ ->
                dialog.dismiss()
                onFailure()
            }
            .show()
    }

    companion object {
        /**
         * Passed to EasyImage as the pick's type and returned as type in onImagesPicked, where
         * TYPE_DOCUMENT selects the document branch.
         */
        private const val TYPE_IMAGE = 0
        private const val TYPE_DOCUMENT = 1
    }
}
