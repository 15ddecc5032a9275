package com.garlero.riseliving.ui.resident.helper

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber
import java.io.File

/**
 * A GettingImagesWithFragment whose photos are the item's images: imageList holds the images of
 * the item being written (server images it keeps, flagged isDeleted once removed, and picked local
 * files, isNew), shown in a row of thumbnails (adapterPhoto). The add-image view opens the photo
 * source dialog; picked photos join imageList and sendImages runs. A tap on a thumbnail removes
 * the image. screenTag names the screen in the log.
 */
abstract class GettingFileImageWithFragment(private val screenTag: String) : GettingImagesWithFragment() {

    val imageList = ArrayList<Image>()

    var adapterPhoto: PhotoAdapter? = null

    /** Shows imageList in recyclerView; addImageView opens the photo source dialog. */
    fun initPhotoAdapter(recyclerView: RecyclerView, addImageView: View) {
        val adapter = PhotoAdapter(imageList) { position -> removeImage(position) }
        adapterPhoto = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        addImageView.setOnClickListener { showDialogSourceImage() }
    }

    /** A server image is kept in the list flagged deleted (the edit sends the flag); a picked file is dropped. */
    private fun removeImage(position: Int) {
        val image = imageList.getOrNull(position) ?: return
        if (image.filePath.isNullOrEmpty() && !image.id.isNullOrEmpty()) {
            image.isDeleted = true
        } else {
            imageList.removeAt(position)
        }
        adapterPhoto?.updateImageFileList(imageList)
    }

    /** These screens pick no documents. */
    override fun sendDocument() {}

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = activity ?: return
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                imageFiles.filter { it.exists() }.forEach { file ->
                    imageList.add(Image().apply {
                        filePath = file.absolutePath
                        isNew = true
                    })
                }
                sendImages()
            }

            override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource?, type: Int) {
                Timber.e("$screenTag - image picking failed: ${e.message}")
            }
        })
    }

    /** The thumbnails of the images not removed; onRemove gets the position in the list. */
    class PhotoAdapter(
        private var images: List<Image>,
        private val onRemove: (Int) -> Unit,
    ) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

        class PhotoViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        @SuppressLint("NotifyDataSetChanged")
        fun updateImageFileList(images: List<Image>) {
            this.images = images
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val size = (parent.resources.displayMetrics.density * 80).toInt()
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 10 }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return PhotoViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            val image = images[position]
            holder.imageView.setVisible(!image.isDeleted)
            val source = image.filePath?.let { Uri.fromFile(File(it)).toString() }
                ?: BaseUtil.getResourceUrl(holder.imageView.context, image.url)
            ImageLoader.loadImage(holder.imageView, source, null)
            holder.imageView.setOnClickListener {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) onRemove(index)
            }
        }

        override fun getItemCount(): Int = images.size
    }
}
