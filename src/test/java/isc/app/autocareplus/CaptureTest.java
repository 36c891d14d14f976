/*
 * Drives the viewer's capture button under Robolectric through the permission check, Dexter and
 * the camera loop. Each test starts with Dexter's instance cleared and an app registered for the
 * image capture intent. Each test then grants or answers the three permissions and presses
 * capture. It then acts as the camera app: it writes a JPEG into the requested file and hands the
 * result back with request code 100.
 */
package isc.app.autocareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics make decoding and getPixel read real pixels, which the stamp check needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    @Before
    public void setUp() throws Exception {
        Viewer.resetDexter();
        // Makes the image capture intent resolve, so the viewer has a camera app to start.
        Viewer.installAppFor(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Test
    public void captureWithPermissionsSendsTheCameraAnEmptyPhotoFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Viewer.PERMISSIONS);
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        activity.findViewById(R.id.captureBtn).performClick();

        // The toast names the photo the first tab wants. cameraRequest then checks that an empty
        // IMG….jpg in the DCIM claim folder was sent with request code 100.
        assertEquals("Front Photo", ShadowToast.getTextOfLatestToast());
        Viewer.cameraRequest(activity);
    }

    @Test
    public void dexterGrantGoesOnToTheCamera() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        activity.findViewById(R.id.captureBtn).performClick();

        // No permission was granted beforehand, so the click goes through DexterActivity, and
        // granting all three there must reach the same camera request.
        Viewer.answerDexter(activity, PackageManager.PERMISSION_GRANTED);

        Viewer.cameraRequest(activity);
    }

    @Test
    public void permanentDenialOffersTheSettingsPage() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        activity.findViewById(R.id.captureBtn).performClick();

        // Denying all three shows a dialog whose positive button opens this package's details page
        // in Settings.
        Viewer.answerDexter(activity, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permissions required!",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper before reading the next started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:isc.app.autocareplus", settings.getDataString());
    }

    @Test
    public void cameraResultSavesTheStampedPhotoAndSendsTheCameraAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Viewer.PERMISSIONS);
        ActivityController<AndroidCustomGalleryActivity> controller = Viewer.launch();
        AndroidCustomGalleryActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        activity.findViewById(R.id.captureBtn).performClick();
        // The photo is one plain gray, so any pixel far from gray after saving comes from the
        // stamp.
        Viewer.writeJpeg(Viewer.cameraRequest(activity), 1600, 1200, Color.GRAY);

        activity.onActivityResult(100, Activity.RESULT_OK, null);

        File[] saved = Viewer.claimFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("RIO") && saved[0].getName().endsWith(".jpg"));
        Bitmap stamped = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1600, stamped.getWidth());
        int changed = 0;
        // Samples every fourth pixel both ways, 400 × 300 = 120000 points. A point counts when its
        // blue differs from gray's by more than 60, and more than 20 such points means text was
        // drawn.
        for (int x = 0; x < 1600; x += 4) {
            for (int y = 0; y < 1200; y += 4) {
                changed += Math.abs(Color.blue(stamped.getPixel(x, y)) - Color.blue(Color.GRAY)) > 60 ? 1 : 0;
            }
        }
        assertTrue("the date and place are drawn on the photo", changed > 20);
        // After saving, the next camera request is sent with a toast naming the following photo.
        assertEquals("Capture RHS Photo", ShadowToast.getTextOfLatestToast());

        // The photo's URI survives the recreation of the activity while the camera is open.
        Viewer.writeJpeg(Viewer.cameraRequest(activity), 1600, 1200, Color.GRAY);
        // The recreated activity still handles the result by saving a second file, so the output
        // URI was kept across recreation.
        activity = controller.recreate().get();
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(2, Viewer.claimFolder().list().length);
        assertEquals("Capture LHS Photo", ShadowToast.getTextOfLatestToast());
        Viewer.cameraRequest(activity);

        // A cancelled result starts no new camera request and writes nothing to the claim folder.
        activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertNull("any other result ends the loop", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, Viewer.claimFolder().list().length);
    }
}
