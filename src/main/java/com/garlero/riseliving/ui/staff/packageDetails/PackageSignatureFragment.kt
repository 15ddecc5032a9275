/*
 * Shows a dialog where staff draw a signature on a SignaturePad, optionally prefilled from the
 * image at imagePath. A path containing "http" is fetched through ImageLoader; any other path is
 * compressed from a local file off the main thread, with a direct file decode as fallback. The
 * placeholder text is hidden whenever a bitmap is shown or signing starts, and shown again when
 * the pad is cleared. Tapping Done converts the pad's bytes with getString, hands the result to
 * the listener stored by setSignature, then dismisses. If setSignature was never called, the
 * signature is discarded on Done.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageSignatureBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import com.garlero.riseliving.utils.signature.views.SignaturePad
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File

/**
 * signatureFormType is only compared against the literal "SIGNATURE_FORM_TYPE" to adjust the back
 * button's margin; imagePath being null leaves the pad blank.
 */
class PackageSignatureFragment(val signatureFormType: String, val imagePath : String? = null): BaseDialogFragment() {

    companion object {
        const val TAG = "PackageSignatureFragment"
    }

    /**
     * Set in onCreateView and always read through safe calls, so every view access below silently
     * does nothing if it is null.
     */
    private var binding: FragmentPackageSignatureBinding? = null
    private var signatureListener: SignatureListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPackageSignatureBinding.inflate(inflater, container, false)

        val context = getContext() ?: return binding?.root

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only an exact match gets the extra top margin from dimen_35dp on the back button.
        if(signatureFormType == "SIGNATURE_FORM_TYPE"){
            binding?.ivBack?.setMargins(top = context?.resources?.getDimensionPixelSize(R.dimen.dimen_35dp))
        }

        imagePath?.let {
            context?.let {
                if(imagePath.contains("http") || imagePath.contains("https")) {
                    ImageLoader.loadBitmapWithListener(imagePath, 0, 0, false, object :
                        OnBitmapLoadListener {
                        override fun onBitmapSuccess(resource: Bitmap) {
                            binding?.signaturePad?.setSignatureBitmap(resource)
                            binding?.tvPlaceHolder?.gone()
                        }
                    })

                } else {
                    // Compression runs on the IO scheduler and results are observed on the main
                    // thread because they touch views; errors are only logged, leaving the
                    // placeholder visible.
                    ImageCompressor.getInstance(it.applicationContext).compressToBitmapAsObservable(File(imagePath))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { bitmap ->
                                if (bitmap != null) {
                                    binding?.signaturePad?.setSignatureBitmap(bitmap)
                                    binding?.tvPlaceHolder?.gone()
                                } else {
                                    // Fall back to decoding the file directly when compression yields nothing
                                    val bitmap =
                                        ViewUtil.getFileBitmap(File(imagePath), true)
                                    // When both compression and direct decoding give null, the pad
                                    // stays empty.
                                    bitmap?.let {
                                        binding?.signaturePad?.setSignatureBitmap(bitmap)
                                        binding?.tvPlaceHolder?.gone()
                                    }
                                }
                            },
                            { error ->
                                Timber.d("ImageCompressionError : $error")
                            }
                        )
                }
            }
        }


        binding?.ivBack?.setOnClickListener { dismiss() }

        binding?.tvClear?.setOnClickListener { binding?.signaturePad?.clear() }

        binding?.tvDone?.setOnClickListener {
            // bytes is null when binding is null, in which case the listener receives null.
            val bytes = binding?.signaturePad?.getImageBytes(true)

            signatureListener?.onSubmitSignature(bytes?.getString())
            dismiss()
        }

        // Keeps the placeholder's visibility in step with whether the pad is empty.
        binding?.signaturePad?.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onClear() {
                binding?.tvPlaceHolder?.visible()
            }
            override fun onStartSigning() {
                binding?.tvPlaceHolder?.gone()
            }
            override fun onSigned() {}
        })

    }


    interface SignatureListener {
        /**
         * Defaults to null, so implementers may be called without a signature string.
         */
        fun onSubmitSignature(signature: String? = null)
    }

    /**
     * Holds only one listener; a later call replaces the earlier one.
     */
    fun setSignature(signatureListener: SignatureListener) {
        this.signatureListener = signatureListener
    }
}
