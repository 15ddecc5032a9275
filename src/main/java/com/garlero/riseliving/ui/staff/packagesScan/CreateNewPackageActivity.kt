/*
 * Runs the staff screen for logging a new package. The user picks a resident, a unit, a carrier
 * and package photos, plus a pickup room when dataManager.isRiseRecivePropertySetting is true, and
 * the screen sends them as a NewPackageRequest through PackageLocationViewModel. Intent extras can
 * prefill the resident, unit, carrier, a photo and the scan type. ResidentSelectListener and
 * UnitSelectListener write picker results into the public fields, then call
 * resetUnitAndResidentView and setDefaultPackageRoomLocation. changeSubmitButtonBG recolours the
 * submit button after each change, and the submit click runs its own validation chain before
 * sending.
 */
package com.garlero.riseliving.ui.staff.packagesScan

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCreatePackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.network.Resource
import com.garlero.riseliving.network.Status
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.packagesList.PropertyUnitByFragment
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber
import java.io.File
import org.jetbrains.anko.alert

class CreateNewPackageActivity : GettingImagesActivity("PACKAGE") {
  private lateinit var activityCreatePackageBinding: ActivityCreatePackageBinding
  private var propertyId: String? = null
  var residentName = ""
  var unitId = ""
  private var name = ""
  var residentId = ""
  var unitNumber = ""
  /**
   * Null until a carrier chip is tapped or the "carrier" extra is given; submit refuses a null or
   * empty value.
   */
  private var carrier: String? = null
  private var packageScanAnalyticsName: String? = null
  private var packageScanType: String? = null
  /**
   * Id of the chosen pickup room; null means no room is selected, which blocks submit in
   * rise-receive mode.
   */
  private var packageRoomId: String? = null
  private var residentList = ArrayList<UserContact>()
  /**
   * Holds one flag per resident whose unit has id, unitNumber and isUnitEnable all set, in
   * residentList order, so its indexes differ from residentList's when some units are incomplete.
   */
  private var isUnitPackageEnableList = ArrayList<Boolean>()
  private val carrierList = ArrayList<FilterDateItem>()
  private var packageRoomList = ArrayList<PackageRoom>()
  private val locationList = ArrayList<FilterDateItem>()
  private val packageLocationViewModel: PackageLocationViewModel by viewModels()
  private var carrierAdapter: FilterDateAdapter? = null
  var locationAdapter: FilterDateAdapter? = null
  /**
   * When true, setDefaultPackageRoomLocation prefers the room named "In Unit" over the property's
   * default room.
   */
  var isSetInUnitPackageLocation = false
  /**
   * Each picker open replaces these with fresh fragments, and the listeners null them on dismiss;
   * the listeners read the selection back through these fields.
   */
  var residentByFragment: ResidentByFragment? = ResidentByFragment("RESIDENT_PACKAGE_CREATE")
  var propertyUnitByFragment: PropertyUnitByFragment? = PropertyUnitByFragment("UNIT_PACKAGE_CREATE")

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityCreatePackageBinding = ActivityCreatePackageBinding.inflate(layoutInflater)
    setContentView(activityCreatePackageBinding.root)

    activityCreatePackageBinding.tvSelectUnit.text = BaseUtil.getUnitString(this)
    activityCreatePackageBinding.tvSelectResident.text = BaseUtil.getResidentString(this)

    propertyId = intent.getStringExtra("property_id")
    // The prefill block runs only when the "hasPackageInfo" extra is present; without it the
    // labels keep the generic unit and resident strings set above.
    if (intent.hasExtra("hasPackageInfo")) {
        unitId = intent.getStringExtra("unitId") ?: ""
        name = intent.getStringExtra("name") ?: ""
        unitNumber = intent.getStringExtra("unit") ?: ""
        carrier = intent.getStringExtra("carrier")
        residentId = intent.getStringExtra("residentId") ?: ""
        if (intent.hasExtra("isInUnitPackageLocation")) {
          isSetInUnitPackageLocation = intent.getBooleanExtra("isInUnitPackageLocation", false)
        }
        // The "name" extra stays in name as well, because updateResidentList later needs it
        // non-empty to apply the in-unit rule.
        residentName = name
      activityCreatePackageBinding.tvSelectResident.text = residentName
      activityCreatePackageBinding.tvSelectUnit.text = unitNumber
    }
    // A photo path handed in by the caller is fed through compressImage as a one-element list, the
    // same as a picked image.
    intent.getStringExtra("IMAGE_FILE_PATH")?.let { image ->
      val newFiles = ArrayList<File>()
      newFiles.add(File(image))
      compressImage(newFiles)
    }
    packageScanAnalyticsName = intent.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
    packageScanType = intent.getStringExtra("PACKAGE_SCAN_TYPE")

    // init must run after the prefill above, because carrier preselection and the in-unit flag
    // read those fields.
    init()

    activityCreatePackageBinding.tvSelectResident.setOnClickListener {
      showResidentsFragment()
    }

    activityCreatePackageBinding.tvSelectUnit.setOnClickListener {
      showUnitsFragment()
    }

    activityCreatePackageBinding.ivClose.setOnClickListener {
      finish()
    }

    activityCreatePackageBinding.clAddImage.setOnClickListener {
      getImages(listOf(), false, "", false, 30)
    }

    activityCreatePackageBinding.btnSubmit.setOnClickListener {
      // The checks run in order and stop at the first failure. Each alert text is one that
      // showDialogAlert recognises, so dismissing it keeps the screen open for correction.
      if (residentId.isEmpty()) {
        showDialogAlert(
          String.format(
            getString(R.string.common_no_residents),
            BaseUtil.getResidentsString(this)
          )
        )
      } else if (unitId.isEmpty()) {
        showDialogAlert(
          String.format(
            getString(R.string.common_no_units),
            BaseUtil.getUnitsString(this)
          )
        )
      } else if (carrier.isNullOrEmpty()) {
        showDialogAlert(resources.getString(R.string.common_please_choose) + " carrier.")
      } else if (dataManager.isRiseRecivePropertySetting == true && packageRoomList.isEmpty()) {
        showDialogAlert(resources.getString(R.string.package_location_not_found))
      } else if (dataManager.isRiseRecivePropertySetting == true && packageRoomId.isNullOrEmpty()) {
        showDialogAlert(resources.getString(R.string.package_choose_location))
      } else if (dataManager.isRiseRecivePropertySetting == false && filePath.isEmpty()) {
        showDialogAlert(resources.getString(R.string.please_select_package_image))
      } else {
        // carrier is non-null here because the carrier branch above already caught null or empty.
        registerPackageService(carrier!!, packageRoomId)
      }
    }
    // Sets the initial colour, then recolours each time the image view model reports a change to
    // the photo set.
    changeSubmitButtonBG()
    packageImageViewModel?.observeOnPackageImage()?.observe(this) {
      changeSubmitButtonBG()
    }
  }

  private fun registerPackageService(carrierName: String, packageRoomId: String?) {
    // A scan of type "1" whose unit or resident was changed from the intent's values is sent as
    // type "3" with the manual-scan analytics name. Example: intent unitId "A", user picks unit
    // "B", giving packageType "3".
    if (intent.getStringExtra("PACKAGE_SCAN_TYPE") == "1" && (intent.getStringExtra("unitId") != unitId ||
          intent.getStringExtra("residentId") != residentId)
    ) {
      packageScanAnalyticsName = analyticsNames.staffPackageManualScan
      packageScanType = "3"
    } else {
      packageScanAnalyticsName = intent.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
      packageScanType = intent.getStringExtra("PACKAGE_SCAN_TYPE")
    }
    showProgress()
    val notifyIds = java.util.ArrayList<String>()
    notifyIds.add(residentId)
    val newPackageRequest = NewPackageRequest()
    // The property comes from dataManager, not from the property_id extra, which is only used to
    // fetch rooms.
    newPackageRequest.data.propertyId = dataManager.getPropertyId()
    newPackageRequest.data.carrier = carrierName
    newPackageRequest.data.notifyId = notifyIds
    newPackageRequest.data.unitsId = unitId
    newPackageRequest.packageImages = filePath
    // A null id is written as null, while an empty string leaves the request's field as it was.
    if (packageRoomId == null || packageRoomId.isNotEmpty()) {
      newPackageRequest.data.packageRoomId = packageRoomId
    }
    newPackageRequest.data.packageType = packageScanType
    newPackageRequest.data.residentName = residentName

    // The analytics event is sent only when an analytics name is known.
    packageScanAnalyticsName?.let {
      val bundleValue = Bundle()
      bundleValue.putString(analyticsNames.scanType, it)
      analyticsNames.sendFirebaseAnalyticsCustomEvent(analyticsNames.packageTypeEvent, bundleValue)
    }

    // The toast, hideProgress and finish below run as soon as the request starts, not when its
    // result arrives; packageCreateErrorObserver only hides progress.
    packageLocationViewModel.createNewPackage(newPackageRequest)?.observe(
      this, packageCreateErrorObserver
    )
    Toast.makeText(this, resources?.getString(R.string.package_submit_alert_msg) + " " + residentName, Toast.LENGTH_SHORT).show()
    hideProgress()
    finish()
  }

  /**
   * Handles the server room list. A successful result replaces packageRoomList, which can
   * overwrite the cached rooms shown earlier by init.
   */
  private val packageLocationObserver = Observer<Resource<List<PackageRoom>>> { response ->
    when (response?.status) {
      Status.ERROR -> {
        hideProgress()
        // With no message, the fallback text is one that showDialogAlert keeps the screen open
        // for. A server message that matches none of those closes the screen on OK.
        showDialogAlert(response.message ?: getString(R.string.please_select_package_image))
      }
      Status.SUCCESS -> {
        hideProgress()
        // The list is cleared before the null check, so a success with null data leaves no rooms
        // and submit then reports the location as not found.
        packageRoomList.clear()
        response.data?.let {
          if (it.isNotEmpty()) {
            packageRoomList.addAll(it)
            showPackageLocations()
          } else {
            showDialogAlert(resources.getString(R.string.package_location_not_found))
          }
        }
      }
      Status.LOADING -> {
        showProgress()
      }
      // Other statuses are ignored, leaving any progress indicator as it was.
      Status.ENQUEUED -> {}
      Status.BLOCKED -> {}
      Status.CANCELLED -> {}
      Status.FAILED -> {}
      null -> {}
    }
  }

  private val packageCreateErrorObserver = Observer<Boolean> { response ->
    hideProgress()
  }

  private fun init() {
    // Failures are ignored, so residentList stays as it was and the in-unit rule is not applied.
    dbHelper.getAllResidents("userTypeId", "4", "", "", "unit.unitNumber", UserContact(), object : BaseServerDataHelper.UsersDataListener {
      override fun onUsersLoaded(users: ArrayList<UserContact>?) {
        if (users != null) {
          updateResidentList(users)
        }
      }
      override fun onUserDataFailed() {}
    })

    // Carrier names and colours are paired by index, so CARRIER_COLOR must be at least as long as
    // AVAILABLE_CARRIERS. The prefilled carrier is matched ignoring case; for example, an extra
    // "ups" selects a chip titled "UPS".
    for (i in Constants.AVAILABLE_CARRIERS.indices) {
      val isCarrierSelected = !carrier.isNullOrEmpty() && carrier.equals(Constants.AVAILABLE_CARRIERS[i], true)
      carrierList.add(FilterDateItem(Constants.AVAILABLE_CARRIERS[i], "", isCarrierSelected, "DEFAULT", Constants.CARRIER_COLOR[i]))
    }
    carrierAdapter = FilterDateAdapter(carrierList, this, "PACKAGE_CARRIER")
    val layoutManager = FlexboxLayoutManager(this)
    activityCreatePackageBinding.rvCarrier.adapter = carrierAdapter
    activityCreatePackageBinding.rvCarrier.layoutManager = layoutManager

    // Single choice: every chip is unselected before the tapped one is marked, and the chip title
    // becomes the carrier.
    RvItemClickSupport.addTo(activityCreatePackageBinding.rvCarrier).setOnItemClickListener { _, position, _ ->
      for (filter in carrierList) {
        filter.isSelected = false
      }
      carrierList[position].isSelected = true
      carrier = carrierList[position].title
      carrierAdapter?.notifyDataSetChanged()
      changeSubmitButtonBG()
    }

    if (dataManager.isRiseRecivePropertySetting == true) {
      locationAdapter = FilterDateAdapter(locationList, this, "PACKAGE_LOCATION")
      val locationLM = FlexboxLayoutManager(this)
      activityCreatePackageBinding.rvPickupLocation.adapter = locationAdapter
      activityCreatePackageBinding.rvPickupLocation.layoutManager = locationLM
      // A tapped room replaces any default that setDefaultPackageRoomLocation chose.
      RvItemClickSupport.addTo(activityCreatePackageBinding.rvPickupLocation).setOnItemClickListener { _, position, _ ->
        packageRoomId = locationList[position].id
        resetDefaultPackageLocation(position)
        locationAdapter?.notifyDataSetChanged()
      }

      // This local list shadows the field, hence the this. qualifiers below. Cached rooms are
      // shown at once, before the server answers.
      val packageRoomList = dbHelper.getObjectListByClassForCacheListWithoutSort(PackageRoom())
      packageRoomList?.let {
        val list = it.filterIsInstance<PackageRoom>()
        // The cache is used only when every cached object is a PackageRoom and at least one
        // exists.
        if (list.size == it.size) {
          if (list.isNotEmpty()) {
            this.packageRoomList.clear()
            this.packageRoomList.addAll(list)
            showPackageLocations()
          }
        }
      }
      // Without a property_id extra, no fetch runs and only cached rooms are offered.
      propertyId?.let {
        // The view model answers the rooms, or null when the call failed.
        packageLocationViewModel.getPackageLocations(it)?.observe(this) { rooms ->
          packageLocationObserver.onChanged(if (rooms != null) Resource.success(rooms) else Resource.error(null))
        }
      }
    } else {
      // Outside rise-receive mode the location section is hidden and locationAdapter stays null.
      activityCreatePackageBinding.clPickupLocation.gone()
    }

    initPhotoAdapter(activityCreatePackageBinding.rvPhoto, activityCreatePackageBinding.clAddImage)
  }

  private fun updateResidentList(userList: ArrayList<UserContact>) {
    residentList.clear()
    residentList.addAll(userList)

    // pos stays 0 when no resident matches the prefilled resident and unit, so the first complete
    // entry then decides. Example: flags [false, true] with the match on the second gives pos 1
    // and sets the in-unit flag when dataManager.isInUnitPackageEnable is true.
    var pos = 0
    for (i in residentList.indices) {
      residentList[i].unit?.let { unit ->
        if (unit.id != null && unit.unitNumber != null && unit.isUnitEnable != null) {
          // pos indexes isUnitPackageEnableList, which only holds residents with a complete unit
          if (residentList[i].id == residentId && unit.id == unitId) pos = isUnitPackageEnableList.size
          isUnitPackageEnableList.add(unit.isUnitEnable == true)
        }
      }
    }
    // The rule applies only when the intent prefilled name, resident, unit id and unit number.
    if (isUnitPackageEnableList.isNotEmpty() && name.isNotEmpty() && residentId.isNotEmpty() && unitId.isNotEmpty() && unitNumber.isNotEmpty()) {
      if (dataManager.isInUnitPackageEnable == true && pos < isUnitPackageEnableList.size && isUnitPackageEnableList[pos]) {
        isSetInUnitPackageLocation = true
      }
    }
  }

  /**
   * Empty fields fall back to placeholder texts, so after clearSelectedUnit the labels show the
   * generic prompts.
   */
  fun resetUnitAndResidentView() {
    activityCreatePackageBinding.tvSelectResident.text = residentName.ifEmpty {
      String.format(getString(R.string.common_resident_s_name),
        BaseUtil.getResidentString(this))
    }
    activityCreatePackageBinding.tvSelectUnit.text = unitNumber.ifEmpty {
      BaseUtil.getUnitsString(this)
    }
    changeSubmitButtonBG()
  }

  @SuppressLint("NotifyDataSetChanged")
  private fun showPackageLocations() {
    locationList.clear()
    if (packageRoomList.isNotEmpty()) {
      for (packageRoom in packageRoomList) {
        val title = packageRoom.name
        if (title != null && packageRoom.id != null) {
          val filter = FilterDateItem(title, packageRoom.id!!, packageRoom.isDefaultRoom)
          locationList.add(filter)
        }
      }
      setDefaultPackageRoomLocation()
    }
    locationAdapter?.notifyDataSetChanged()
    changeSubmitButtonBG()
  }

  /**
   * Walks the rooms in order. With the in-unit flag set, the first room named "In Unit" wins and
   * stops the loop. Otherwise the last default room wins. Example: rooms [Front (default), In
   * Unit] with the flag set selects Front at index 0 and then In Unit at index 1.
   */
  fun setDefaultPackageRoomLocation() {
    if (packageRoomList.isNotEmpty()) {
      for (i in packageRoomList.indices) {
        if (!packageRoomList[i].id.isNullOrEmpty() && isSetInUnitPackageLocation && packageRoomList[i].name == "In Unit") {
          packageRoomId = locationList[i].id
          resetDefaultPackageLocation(i)
          return
        } else if (!packageRoomList[i].id.isNullOrEmpty() && packageRoomList[i].isDefaultRoom) {
          packageRoomId = locationList[i].id
          resetDefaultPackageLocation(i)
        } else if (packageRoomId != null && packageRoomList.none { !it.id.isNullOrEmpty() && it.isDefaultRoom }) {
          packageRoomId = null
          resetDefaultPackageLocation(-1)
        }
      }
    }
  }

  /**
   * A position outside locationList, such as -1, leaves every chip unselected.
   */
  private fun resetDefaultPackageLocation(position: Int) {
    for (filter in locationList) {
      filter.isSelected = false
    }
    if (position >= 0 && position < locationList.size) {
      locationList[position].isSelected = true
    }
    changeSubmitButtonBG()
  }

  /**
   * Only the colours change; the button stays clickable and the submit handler revalidates. Unlike
   * that handler, the active colour also needs an image in rise-receive mode.
   */
  fun changeSubmitButtonBG() {
    var isAllDataAvailable = false
    if (dataManager.isRiseRecivePropertySetting == true) {
      if (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() &&
        packageRoomList.isNotEmpty() && !packageRoomId.isNullOrEmpty() && filePath.isNotEmpty()
      ) {
        isAllDataAvailable = true
      }
    } else {
      if (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() && filePath.isNotEmpty()) {
        isAllDataAvailable = true
      }
    }
    if (!isAllDataAvailable) {
      activityCreatePackageBinding.btnSubmit.setTextColor(ContextCompat.getColor(this, R.color.inactiveTabTextColor))
      ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.inactiveTabColor)
    } else {
      activityCreatePackageBinding.btnSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
      ViewUtil.changeBackground(this, activityCreatePackageBinding.btnSubmit, R.color.dark_sky_blue)
    }
  }

  /**
   * Shows a non-cancellable alert whose OK closes the activity, unless the text is one of the
   * validation messages used by submit and the room loader.
   */
  fun showDialogAlert(alertText: String) {
    try {
      alert(alertText, "") {
        positiveButton(R.string.common_ok) { alert ->
          alert.dismiss()
          // The resident, unit and choose-location texts must match exactly, while the others only
          // need to be contained in the alert. That is how the carrier prompt with its appended
          // suffix is recognised.
          if (alertText == String.format(getString(R.string.common_no_residents), BaseUtil.getResidentsString(this@CreateNewPackageActivity)) ||
            alertText == String.format(getString(R.string.common_no_units), BaseUtil.getUnitsString(this@CreateNewPackageActivity)) ||
            alertText == resources.getString(R.string.package_choose_location) || alertText.contains(resources.getString(R.string.common_please_choose)) ||
            alertText.contains(resources.getString(R.string.please_select_package_image)) || alertText.contains(resources.getString(R.string.package_location_not_found))
          ) {
          } else {
            finish()
          }
        }
      }.show().setCancelable(false)
    } catch (errMessage: Exception) {
      // Any exception while building or showing the dialog is only logged, so no alert appears.
      Timber.e("CreateNewPackageActivity - showDialogAlert - PositiveButton onClick, errMessage: ${errMessage.message}")
    }
  }

  private fun showResidentsFragment() {
    // Each open builds a new fragment, so its selection state starts fresh and the listener reads
    // this new instance.
    residentByFragment = null
    residentByFragment = ResidentByFragment("RESIDENT_PACKAGE_CREATE")
    residentByFragment?.setListener(ResidentSelectListener(this))
    residentByFragment?.show(supportFragmentManager, "RESIDENT_PACKAGE_CREATE")
  }

  private fun showUnitsFragment() {
    propertyUnitByFragment = null
    propertyUnitByFragment = PropertyUnitByFragment("UNIT_PACKAGE_CREATE")
    propertyUnitByFragment?.setListener(UnitSelectListener(this))
    propertyUnitByFragment?.show(supportFragmentManager, "UNIT_PACKAGE_CREATE")
  }

  /**
   * Clears the resident as well, since a resident was tied to the old unit; UnitSelectListener
   * calls this before reading the new unit.
   */
  fun clearSelectedUnit() {
    unitNumber = ""
    unitId = ""
    residentId = ""
    residentName = ""
  }

  public override fun onResume() {
    super.onResume()
    sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageScanActivity)
  }

  public override fun onBackPressed() {
    // The caller receives result code 1027 on back; the finish after submit sets no result in this
    // class.
    setResult(1027)
    super.onBackPressed()
  }

  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    Timber.d("onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
    // Only logs, then leaves result handling to the base activity.
    super.onActivityResult(requestCode, resultCode, data)
  }
}
