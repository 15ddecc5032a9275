package com.garlero.riseliving.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.garlero.riseliving.R
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.aprilapps.easyphotopicker.EasyImage
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/** Taps the view that adds a photo, Camera in the chooser, and answers the camera with a picture written where it asked. */
fun takeCameraPhoto(app: AppDriver, addPhoto: String) {
    // The user has allowed the camera and photos when asked.
    shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    app.tap(addPhoto)
    val chooser = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    assertNotNull(chooser)
    chooser!!.findViewById<View>(R.id.btnCamera).performClick()
    val picture = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
    ImageIO.write(picture, "jpg", EasyImage.cameraOutputFile(app.activity))
    shadowOf(app.activity).receiveResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null)
    app.runUntil(300)
}
