/*
 * Delivers LiveData emissions to one of several owner objects, picked by the integer classId given
 * at construction, so that one Observer class can serve many screens and helpers. onChanged casts
 * both the owner and the emitted value to the types expected for that id. A mismatched pair throws
 * at the first cast. Id 0 wraps the value for a NetworkBoundResource, ids 2 and 3 delegate
 * directly, id 1 fills the package detail screen, id 4 handles a card-credential save result, and
 * every other id is treated as a valet cancel result. The handler keeps no state of its own;
 * everything it reads or writes lives on the owner.
 */
package app.observers

import android.os.Bundle
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import java.util.ArrayList
import timber.log.Timber

/**
 * Single LiveData observer that forwards each change to the owner selected by [classId].
 */
class ObserverHandler(private val owner: Any, private val classId: Int) : Observer<Any?> {

    /**
     * Called on each emission. Every branch works only through the owner, so the owner must still
     * hold its views and collaborators when a value arrives.
     */
    override fun onChanged(value: Any?) {
        // Any id outside 0 to 4, negatives included, falls through to the else branch. That branch
        // casts the owner to ValetDetailsFragment, so an unexpected id with any other owner
        // throws.
        when (classId) {

            // The raw value is not cast here. It goes through Resource.b unchanged and the result
            // is handed to the owner's setResource.
            0 -> {
                 (owner as NetworkBoundResource).setResource(Resource.b(value))
            }

            1 -> {
                val packageDetailFragmentRef = owner as PackageDetailFragment
                // The cast is to a non-nullable type, so a null emission throws here before any
                // view is touched.
                val response = value as PackageDetailsResponse
                val binding = packageDetailFragmentRef.fragmentPackageDetailBinding
                // The progress bar is hidden before the branch, so it disappears on both the error
                // path and the success path.
                binding.progressBar.gone()

                // When an error message is present, only displayError runs. The toolbar, package
                // item, images and comments are then left as they were.
                if (!response.errorMessage.isNullOrEmpty()) {
                    packageDetailFragmentRef.displayError(response.errorMessage)
                } else {
                    packageDetailFragmentRef.fragmentPackageDetailBinding.toolbar.visible()
                    // On the first load there is no packageItem yet, so one is built from the
                    // response and setPackageInfo gets true. On later loads the existing item is
                    // kept, only its room may change, and setPackageInfo gets false.
                    if (packageDetailFragmentRef.packageItem == null) {
                        packageDetailFragmentRef.packageItem =
                            AdditionalPackageItem().apply {
                                unit = response.unit
                                carrier = response.carrier
                                // Residents get the response author. Staff instead get a
                                // ResidentId built from the response resident's names, and both
                                // names stay null when the response has no resident.
                                if (packageDetailFragmentRef.dataManager.isResident) {
                                    author = response.author
                                } else {
                                    val resident = ResidentId()
                                    resident.firstname = response.resident?.firstName
                                    resident.lastname = response.resident?.lastName
                                    this.resident = resident
                                }
                                // The room is assigned only when the response carries one, so the
                                // new item otherwise keeps its default packageRoom.
                                response.packageRoom?.let {
                                    packageRoom = it
                                }
                            }
                        packageDetailFragmentRef.setPackageInfo(
                            packageDetailFragmentRef.packageItem, true
                        )
                    } else {
                        // For an existing item, a null room in the response leaves the previously
                        // stored room in place.
                        val packageRoom: PackageRoom? = response.packageRoom
                        if (packageRoom != null) {
                            packageDetailFragmentRef.packageItem?.packageRoom =
                                packageRoom
                        }
                        packageDetailFragmentRef.setPackageInfo(
                            packageDetailFragmentRef.packageItem, false
                        )
                    }

                    // isSigned is copied from the response. When it is null, the block below is
                    // skipped and the title and sign-off button keep their earlier state.
                    packageDetailFragmentRef.isSigned = response.isSigned
                    packageDetailFragmentRef.isSigned?.let { isSigned ->
                        if (isSigned) {
                            // Signed package: the title shows the picked text. Residents then get
                            // the mark-unpicked button text. Staff get the completed text with a
                            // grey, disabled button, location change turned off, the unpicked
                            // label shown and the signature hidden.
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvTitle.text =
                                packageDetailFragmentRef.context?.resources?.getString(R.string.common_picked)
                            if (packageDetailFragmentRef.dataManager.isResident) {
                                packageDetailFragmentRef.setButtonSignOffText(
                                    packageDetailFragmentRef.context?.resources?.getString(R.string.package_mark_unpicked)
                                )
                            } else {
                                packageDetailFragmentRef.setButtonSignOffText(
                                    packageDetailFragmentRef.context?.resources?.getString(R.string.common_mark_as_completed)
                                )
                                packageDetailFragmentRef.setButtonSignOffState(
                                    R.color.darkGreyBackground, R.color.inactiveTabTextColor, false
                                )
                                packageDetailFragmentRef.enableChangeLocation(false)
                                packageDetailFragmentRef.fragmentPackageDetailBinding.tvMarkUnpicked.visible()
                                packageDetailFragmentRef.fragmentPackageDetailBinding.commentLayout.ivSignature.gone()
                            }
                        } else {
                            // Unsigned package: the button is blue, white and enabled, and the
                            // unpicked label is hidden. The signature view is shown only when the
                            // user is not a resident.
                            packageDetailFragmentRef.setButtonSignOffText(
                                packageDetailFragmentRef.context?.resources?.getString(R.string.common_mark_as_completed)
                            )
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvTitle.text =
                                packageDetailFragmentRef.context?.resources?.getString(R.string.package_ready_for_pickup)
                            packageDetailFragmentRef.setButtonSignOffState(
                                R.color.dark_sky_blue, R.color.white, true
                            )
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvMarkUnpicked.gone()
                            if (!packageDetailFragmentRef.dataManager.isResident) {
                                packageDetailFragmentRef.fragmentPackageDetailBinding.commentLayout.ivSignature.visible()
                            }
                        }
                    }
                    // Any exception while showing the location is only logged, so image and
                    // comment setup below still run.
                    try {
                        if (response.packageRoom != null) {
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvPackageLocation.text =
                                response.packageRoom?.name

                            if(response.packageRoom?.id!= null){
                                // packageRoomId changes only when the room has an id; otherwise
                                // the earlier id stays.
                                packageDetailFragmentRef.packageRoomId = response.packageRoom?.id ?: ""
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e("PackageDetailFragment - setDetails - errMessage: " + e.message)
                    }

                    // One list is shared by both branches below and holds the pages for the image
                    // pager.
                    val images = ArrayList<LayoutImage>()
                    //Check is luxer package or not?
                    if (response.isLuxerType == true) {
                        // When isLuxerType is true, exactly one page is built from
                        // luxerPictureUrl. If that URL is null, the page keeps LayoutImage's
                        // default url. The pager call also passes an extra true argument that the
                        // documents branch omits.
                        val layoutImage = LayoutImage()
                        if (response.luxerPictureUrl != null) layoutImage.url =
                            response.luxerPictureUrl
                        layoutImage.name = ""
                        images.add(layoutImage)
                        // The pager is set up only while the fragment has a context, so a detached
                        // fragment skips it without failing.
                        packageDetailFragmentRef.context?.let {
                            ViewUtil.showLayoutImagesInViewPager(
                                it,
                                packageDetailFragmentRef.fragmentPackageDetailBinding.vpImages,
                                packageDetailFragmentRef.fragmentPackageDetailBinding.indicator,
                                images,
                                packageDetailFragmentRef.resources.getDimensionPixelSize(R.dimen.dimen_250dp),
                                packageDetailFragmentRef.childFragmentManager,
                                true
                            )
                        }
                        // The code label is filled and shown only when a confirmation code exists.
                        // Its text is the resource string, then ": ", then the code.
                        if (!response.luxerConfirmationCode.isNullOrEmpty()) {
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvLuxerCode.text =
                                packageDetailFragmentRef.context?.resources?.getString(R.string.common_luxer_one_code) + ": " + response.luxerConfirmationCode
                            packageDetailFragmentRef.fragmentPackageDetailBinding.tvLuxerCode.visible()
                        }
                    } else {
                        // Otherwise documents map one-to-one to pages, each keeping the document
                        // id and url; for example three documents give three pages. No documents
                        // hides the pager entirely.
                        if (response.documents.isNullOrEmpty()) {
                            packageDetailFragmentRef.fragmentPackageDetailBinding.vpImages.gone()
                        } else {
                            response.documents?.forEach { document ->
                                val layoutImage = LayoutImage()
                                layoutImage.id = document.id
                                layoutImage.url = document.url
                                layoutImage.name = ""
                                images.add(layoutImage)
                            }
                            packageDetailFragmentRef.context?.let {
                                ViewUtil.showLayoutImagesInViewPager(
                                    it,
                                    packageDetailFragmentRef.fragmentPackageDetailBinding.vpImages,
                                    packageDetailFragmentRef.fragmentPackageDetailBinding.indicator,
                                    images,
                                    packageDetailFragmentRef.resources.getDimensionPixelSize(R.dimen.dimen_250dp),
                                    packageDetailFragmentRef.childFragmentManager
                                )
                            }
                        }
                    }
                    // This runs whatever the image branch was, after the signed state has already
                    // called enableChangeLocation for staff.
                    packageDetailFragmentRef.isChangeLocationVisible()
                    // The comments child fragment is created and added only once. Later emissions
                    // reuse it rather than stacking another fragment into fcViewComment.
                    if (packageDetailFragmentRef.packageCommentFragment == null) {
                        packageDetailFragmentRef.packageCommentFragment =
                            CommentsFragment.newInstance(
                                packageDetailFragmentRef.serviceId,
                                "5629c3cc3949c780667d5c5a",
                                false,
                                false,
                                true
                            )
                        packageDetailFragmentRef.packageCommentFragment?.let {
                            packageDetailFragmentRef.childFragmentManager.beginTransaction()
                                .add(R.id.fcViewComment, it).commit()
                        }
                    }
                }
            }

            // The generic argument of Result is not checked at runtime, so only the Result type
            // itself is verified by this cast. A null value is allowed.
            2 -> (owner as SignUpStepTwoFragment).onRegisterResult(value as Result<RegisterUserResponse>?)

            // The value is forwarded to the helper's own observer after a cast to a non-nullable
            // type, so null throws here.
            3 -> (owner as OpenPathHelper).registerUserDataObserver.onChanged(value as AddOpenPathUserResponse)

            4 ->
                (owner as VingCardHelper).apply {
                    val response = value as SaveVingCardCredentialVisionLineResponse
                    // Success needs both the property flag to be exactly true and the response
                    // code to be exactly 200. For example, code 500, a null code or a null flag
                    // all take the error path.
                    if (dbHelper?.isVingCardProperty != true || response.code == null || response.code != 200) {
                        if (response.err != null) {
                            // The error text is shown only when err is non-null; the state reset
                            // and error post below happen either way.
                            activityInstance?.showSnackBarMessage(response.err.toString())
                        }
                        // On failure the helper goes back to the endpoint-setup state, and the
                        // error event is posted for view-model observers.
                        vingcardState = "END_POINT_SETUP"
                        vingCardViewModel?.observeOnVingcardState()
                            ?.postValue("VINGCARD_SAVE_CARD_CODE_ERROR")
                    } else {
                        // On success the saved flag is stored before the success event is posted,
                        // and updateEndpoint runs last.
                        dataManager?.vingCardCredentialsSaved = true
                        vingCardViewModel?.observeOnVingcardState()
                            ?.postValue("VINGCARD_SAVE_CARD_CODE_SUCCESS")
                        updateEndpoint()
                    }
                    // After either outcome, the helper's save observer is detached from
                    // mutableVingCardSaveCardData, so that LiveData no longer delivers later
                    // emissions to it.
                    mutableVingCardSaveCardData.removeObserver(vingCardSaveCardCodeDataObserver)
                }

            else -> // valet cancel request result
                (owner as ValetDetailsFragment).apply {
                    // The nullable cast accepts a null emission; the safe calls below then read
                    // null fields instead of throwing.
                    val cancelValetResponse = value as ResidentCancelValetResponse?
                    if (cancelValetResponse?.errorMessage.isNullOrEmpty()) {
                        // With no error message, the cancel button is hidden, the shared view
                        // model is told about the change and the details are fetched again.
                        binding?.btnCancel?.gone()
                        valetSharedViewModel?.onItemUpdate()
                        getValetDetails()
                    }
                    // displayError receives the message field, not errorMessage, and runs in both
                    // outcomes. The progress dialog is dismissed last, after the handling above.
                    displayError(cancelValetResponse?.message)
                    progressAlertDialog?.dismiss()
                }
        }
    }


}
