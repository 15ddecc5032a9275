package com.garlero.riseliving.ui.resident.helper

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogChooseAvatarBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber
import java.io.File

/**
 * An activity that takes photos (gallery or camera, through EasyImage) for what it makes, e.g. a
 * package ("PACKAGE"): each picked photo is compressed and its path added to [filePath], shown in
 * the photo list of [initPhotoAdapter] and announced through [packageImageViewModel]. Forms that send
 * the photos inline read them as data URIs ([photoList]).
 */
open class GettingImagesActivity(val imageType: String = "") : BaseActivity() {

    /** Paths of the compressed photos, in the order they were taken. */
    val filePath = ArrayList<String>()
    var packageImageViewModel: PackageImageViewModel? = null
    private var maxImages = Int.MAX_VALUE
    private var photoAdapter: PhotoAdapter? = null
    private var addImageView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageImageViewModel = ViewModelProvider(this)[PackageImageViewModel::class.java]
        EasyImage.configuration(this)
            .setImagesFolderName("example_app")
            .setAllowMultiplePickInGallery(true)
    }

    /**
     * Asks for the photo source and adds what is picked, up to maxImages photos in all.
     * selectedImages are photos already chosen (kept); isVideo, title and isDocument are not
     * used by the photo pick.
     */
    fun getImages(selectedImages: List<String>, isVideo: Boolean, title: String, isDocument: Boolean, maxImages: Int) {
        this.maxImages = maxImages
        selectedImages.filter { it !in filePath }.forEach { filePath.add(it) }
        if (filePath.size >= maxImages) return
        val binding = DialogChooseAvatarBinding.inflate(layoutInflater)
        val alertDialog = AlertDialog.Builder(this).setView(binding.root).create()
        binding.btnGallery.setOnClickListener {
            alertDialog.dismiss()
            EasyImage.openGallery(this, 0)
        }
        binding.btnCamera.setOnClickListener {
            alertDialog.dismiss()
            EasyImage.openCameraForImage(this, 0)
        }
        binding.btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /** The photos as data URIs ("data:image/jpeg;base64,..."), in the order they were taken. */
    val photoList: List<String>
        get() = filePath.map { "data:image/jpeg;base64," + Base64.encodeToString(File(it).readBytes(), Base64.NO_WRAP) }

    /** Asks for the photo source, up to [MAX_PHOTOS] photos. */
    fun openImagePicker() = getImages(filePath, false, "", false, MAX_PHOTOS)

    /** Shows the photos in recyclerView; addImageView hides once maxImages are taken. */
    fun initPhotoAdapter(recyclerView: RecyclerView, addImageView: View? = null) {
        this.addImageView = addImageView
        photoAdapter = PhotoAdapter(filePath) { path ->
            filePath.remove(path)
            onImagesChanged()
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = photoAdapter
    }

    /** Compresses each photo and adds its path (a photo that fails to compress is left out). */
    fun compressImage(files: ArrayList<File>) {
        if (files.isEmpty()) return
        var counter = 0
        showProgress()
        for (file in files) {
            rxAddSubscription(
                ImageCompressor.getInstance(this).compressToFileAsObservable(file, file.name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        counter += 1
                        if (filePath.size < maxImages) filePath.add(it.absolutePath)
                        if (counter == files.size) {
                            hideProgress()
                            onImagesChanged()
                        }
                    }, { throwable ->
                        counter += 1
                        if (counter == files.size) {
                            hideProgress()
                            onImagesChanged()
                        }
                        Timber.d("ImageCompressionError : $throwable")
                    })
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onImagesChanged() {
        photoAdapter?.notifyDataSetChanged()
        addImageView?.visibility = if (filePath.size >= maxImages) View.GONE else View.VISIBLE
        packageImageViewModel?.onPackageImagesChanged(filePath)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                compressImage(ArrayList(imageFiles.filter { it.exists() }))
            }
        })
    }

    /** The photos as thumbnails; a tap removes one. */
    private class PhotoAdapter(private val items: List<String>, private val onRemove: (String) -> Unit) :
        RecyclerView.Adapter<PhotoAdapter.Holder>() {

        class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val size = parent.resources.getDimensionPixelSize(R.dimen.dimen_70dp)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(size, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return Holder(imageView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val path = items[position]
            holder.imageView.setImageURI(Uri.fromFile(File(path)))
            holder.imageView.setOnClickListener { onRemove(path) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val MAX_PHOTOS = 5
    }
}
