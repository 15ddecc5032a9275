// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker): callbacks with empty defaults
// except onImagesPicked.
package pl.aprilapps.easyphotopicker

abstract class DefaultCallback : EasyImage.Callbacks {
    override fun onImagePickerError(e: Exception, source: EasyImage.ImageSource?, type: Int) {}
    override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {}
}
