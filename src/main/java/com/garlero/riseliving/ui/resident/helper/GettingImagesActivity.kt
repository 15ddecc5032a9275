package com.garlero.riseliving.ui.resident.helper

import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import java.io.File

/**
 * A form screen with photos: the photos picked (gallery or camera, through
 * GettingImagesWithCompressor) are shown in a row and kept in [photoList] as data URIs
 * ("data:image/jpeg;base64,...") to go with the form. [serviceType] names the form ("PACKAGE").
 */
abstract class GettingImagesActivity(val serviceType: String = "") : GettingImagesWithCompressor() {

    /** The picked photos, in the order picked, as data URIs. */
    val photoList = ArrayList<String>()
    private val shownPhotos = ArrayList<Uri>()
    private var photoAdapter: PhotoAdapter? = null
    private var addPhotoView: View? = null

    /** Shows the picked photos in [recyclerView]; [addView] (the add button) hides at [MAX_PHOTOS]. */
    fun initPhotoAdapter(recyclerView: RecyclerView, addView: View? = null) {
        addPhotoView = addView
        photoAdapter = PhotoAdapter(shownPhotos) { position -> removePhoto(position) }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = photoAdapter
    }

    /** Asks for the photo source; the photos come back through sendImages. */
    fun openImagePicker() {
        if (photoList.size >= MAX_PHOTOS) return
        showDialogSourceImage(imageCompressionNeeded = false, isMultipleImagePicker = true)
    }

    override fun sendImages() {
        // photoListUri holds every pick so far; only the new ones are added.
        photoListUri.filter { it !in shownPhotos }.forEach { uri ->
            if (photoList.size >= MAX_PHOTOS) return@forEach
            val file = uri.path?.let { File(it) }
            if (file == null || !file.exists()) return@forEach
            try {
                photoList.add("data:image/jpeg;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                shownPhotos.add(uri)
            } catch (e: Exception) {
                Timber.d("GettingImagesActivity - sendImages - ${e.message}")
            }
        }
        photoAdapter?.notifyDataSetChanged()
        addPhotoView?.visibility = if (photoList.size >= MAX_PHOTOS) View.GONE else View.VISIBLE
    }

    private fun removePhoto(position: Int) {
        if (position !in shownPhotos.indices) return
        photoListUri.remove(shownPhotos.removeAt(position))
        photoList.removeAt(position)
        photoAdapter?.notifyDataSetChanged()
        addPhotoView?.visibility = View.VISIBLE
    }

    private class PhotoAdapter(val photos: List<Uri>, val onRemove: (Int) -> Unit) :
        RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

        class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val size = (80 * parent.resources.displayMetrics.density).toInt()
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return ViewHolder(imageView)
        }

        override fun getItemCount(): Int = photos.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.imageView.setImageURI(photos[position])
            // A long press takes the photo out of the form.
            holder.imageView.setOnLongClickListener {
                onRemove(holder.adapterPosition)
                true
            }
        }
    }

    companion object {
        const val MAX_PHOTOS = 5
    }
}
