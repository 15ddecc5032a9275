/*
 * Lets a subclass activity pick photos from the gallery, the document picker or the camera through
 * EasyImage, then hands them back through sendImages. showDialogSourceImage stores the two mode
 * flags and shows the chooser. The gallery and camera actions check permissions first, and
 * onRequestPermissionsResult resumes them once granted. In onActivityResult, compression mode
 * collects output paths in compressedImages. Otherwise images are rotated to match their EXIF
 * orientation, and file URIs go to photoListUri, plus singlePhotoFilePath in single mode. Nothing
 * in this class clears these lists, so they keep growing across picks.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import timber.log.Timber

abstract class GettingImagesWithCompressor : BaseActivity() {

    var service_type: Int = 0
    /**
     * Filled only by the branch that does not compress; holds one file URI per picked image.
     */
    var photoListUri: ArrayList<Uri> = ArrayList()
    /**
     * Read in onActivityResult to choose between compressing and rotating; set by
     * showDialogSourceImage.
     */
    var imageCompressionNeeded = false
    /**
     * Selects the gallery picker or the document picker, and whether singlePhotoFilePath is
     * written.
     */
    var isMultipleImagePicker = true
    /**
     * Absolute paths of the compressed outputs; an image that fails or is skipped adds nothing
     * here.
     */
    val compressedImages = ArrayList<String>()
    /**
     * Assigned only when generateTimeStampPhotoFileUri returns non-null, so it stays uninitialised
     * until the camera button succeeds at that.
     */
    lateinit var mHighQualityImageUri: Uri

    public override fun onCreate(savedInstanceState: Bundle?) {
        // EasyImage is configured here, before any picker can be opened from this activity.
        super.onCreate(savedInstanceState)
        // Setup the image picker configuration
        EasyImage.configuration(this)
            .setImagesFolderName("example_app")
            .setAllowMultiplePickInGallery(true)
    }

    var singlePhotoFilePath: String? = null

    /**
     * Called once per batch, after every picked image has been handled; the subclass then reads
     * the lists filled above.
     */
    abstract fun sendImages()

    /**
     * Without storage permission this only requests it with code 3; the grant callback calls this
     * method again, so the picker opens then.
     */
    fun galleryImage() {
        val permissions = arrayOf(getStoragePermission())

        if (ContextCompat.checkSelfPermission(this, getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 3)
        } else {
            if (isMultipleImagePicker) {
                EasyImage.openGallery(this, 0)
            } else {
                EasyImage.openDocuments(this, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only onImagesPicked is overridden, so cancel and error results get DefaultCallback's
        // handling.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imagesFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                if (imageCompressionNeeded) {
                    val list = ArrayList<File>()
                    // Files that no longer exist are dropped here, so compressImages counts only
                    // real files.
                    imagesFiles.forEach { file ->
                        if (file.exists()) {
                            list.add(file)
                        }
                    }
                    compressImages(list)
                } else {
                    for (i in 0 until imagesFiles.size) {
                        var imagePath = imagesFiles[i]
                        var bitmap = ViewUtil.getBitmapFromReturnedImage(Uri.fromFile(imagePath), 200, 200, applicationContext)
                        var degree: Float = getImageOrientation(imagePath)
                        // Only rotated images are re-encoded, from the decoded bitmap; unrotated
                        // ones keep their original file. For example, ORIENTATION_ROTATE_90 yields
                        // 90f, and a new PNG rotated by 90 degrees replaces the path.
                        if (degree != 0f) {
                            var matrix = Matrix()
                            matrix.postRotate(getImageOrientation(imagePath))
                            if (bitmap != null) {
                                bitmap =
                                    Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.width,
                                        bitmap.height,
                                        matrix,
                                        true
                                    )
                            }
                            // The new file is named from the current time in milliseconds and
                            // placed in the cache directory.
                            imagePath = File(
                                applicationContext.cacheDir,
                                Calendar.getInstance().timeInMillis.toString()
                            )
                            imagePath.createNewFile()
                            var bos = ByteArrayOutputStream()
                            // If decoding returned null, nothing is compressed and an empty byte
                            // array is written to the new file.
                            bitmap?.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, bos)
                            var bitmapdata = bos.toByteArray()
                            //write the bytes in file
                            var fos = FileOutputStream(imagePath)
                            fos.write(bitmapdata)
                            fos.flush()
                            fos.close()
                        }
                        photoListUri.add(Uri.fromFile(imagePath))
                        if (!isMultipleImagePicker) {
                            // In single mode each pass overwrites this, so the last image's path
                            // is the one kept.
                            singlePhotoFilePath = imagePath.absolutePath
                        }
                    }
                    // Runs synchronously after the loop, so every URI is already in photoListUri.
                    sendImages()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> {
                // Code 3 comes from galleryImage; when granted, the gallery action is retried.
                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Utils.showPermissionDeniedAlertBox(this, Utils.getStoragePermissionName(this))
                } else {
                    galleryImage()
                }
                return
            }
            1 -> {
                // Code 1 comes from the camera button, which requests camera then storage, so two
                // results are read.
                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    val permission = resources.getString(R.string.common_camera)
                    Utils.showPermissionDeniedAlertBox(this, permission)
                } else {
                    EasyImage.openCameraForImage(this, 0)
                }
                return
            }
        }
    }

    /**
     * counter rises once per file, whether the file is skipped, fails synchronously or finishes
     * asynchronously. Whichever step brings counter to size hides the dialog and calls sendImages.
     */
    fun compressImages(imageFileList: ArrayList<File>) {
        var counter = 0
        // Keeps the progress dialog up until every image has been handled.
        getLoadingProgressDialog()?.setCanceledOnTouchOutside(false)
        showProgAlertDialog()
        val size = imageFileList.size
        for (compressImageFile in imageFileList) {
            // Integer division truncates, so a 50.9 MB file gives 50, is not above 50.0 and is
            // still compressed; a 51 MB file is skipped with an alert.
            val sizeInMb = compressImageFile.length() / (1024 * 1024)
            if (sizeInMb > 50.0) {
                counter += 1
                showDialogAlert("${getString(R.string.common_loading_large_image)} 50.0 Mb", getString(R.string.common_alert))
            } else {
                try {
                    // The output keeps the input's file name.
                    ImageCompressor.getInstance(applicationContext).compressToFileAsObservable(compressImageFile, compressImageFile.name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Results are observed on the main thread, which is also running
                                // this loop, so callbacks run only after the loop ends.
                                counter += 1
                                it?.let { it1 -> compressedImages.add(it1.absolutePath) }
                                if (size == counter) {
                                    hideProgAlertDialog()
                                    sendImages()
                                }
                            },
                            { throwable ->
                                counter += 1
                                // A failed compression still counts, so one failure cannot stop
                                // the batch from completing.
                                if (size == counter) {
                                    hideProgAlertDialog()
                                    sendImages()
                                }
                                Timber.d("ImageCompressionError : $throwable")
                            }
                        )
                } catch (e: OutOfMemoryError) {
                    counter += 1
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                } catch (e: Exception) {
                    counter += 1
                    showDialogAlert(getString(R.string.common_image_too_large_message), getString(R.string.common_alert))
                }
            }
        }
        // This covers batches with no pending async work. With an empty list, size is 0 and
        // sendImages runs at once. Example: with three files where one is 60 MB, counter is 1
        // here, and the second compression callback triggers sendImages.
        if (size == counter) {
            hideProgAlertDialog()
            sendImages()
        }
    }

    /**
     * Maps EXIF rotation tags to degrees; any other value, flips included, and any IOException
     * give 0, meaning no rotation.
     */
    private fun getImageOrientation(file: File): Float {
        try {
            val ei = ExifInterface(file.absolutePath)
            val orientation: Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            var angle = 0.0f
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270f
            }
            return angle
        } catch (e: IOException) {
            e.printStackTrace()
            return 0.0F
        }
    }

    fun showDialogSourceImage(
        imageCompressionNeeded: Boolean = false,
        isMultipleImagePicker: Boolean = true
    ) {
        // The flags are stored before the dialog opens because the result arrives later, in
        // onActivityResult.
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        val dialogBuilder = AlertDialog.Builder(this)
        val binding = DialogChooseAvatarBinding.inflate(LayoutInflater.from(this))
        dialogBuilder.setView(binding.root)
        val alertDialog = dialogBuilder.create()
        binding.btnGallery.setOnClickListener {
            alertDialog.dismiss()
            galleryImage()
        }
        binding.btnCamera.setOnClickListener {
            alertDialog.dismiss()
            val permissions = arrayOf(Manifest.permission.CAMERA, getStoragePermission())
            Utils.generateTimeStampPhotoFileUri(applicationContext)?.let {
                mHighQualityImageUri = it
            }
            // The camera opens only when both camera and storage permissions are granted;
            // otherwise both are requested under code 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openCameraForImage(this, 0)
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1)
            }
        }
        alertDialog.window?.apply {
            // The window background is made transparent, so only the inflated layout is visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding.btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

}
