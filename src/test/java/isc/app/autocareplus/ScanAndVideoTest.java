/*
 * Covers the two other result paths of the viewer besides the photo: video recording with request
 * code 200 and the document scanner with request code 22. The video test relabels the capture
 * button, grants through Dexter, and checks the file sent to the recorder and the three kinds of
 * result. The scan tests act as the scanner app by writing its image where the request says. They
 * then check the saved file, the next camera request, and the dialogs shown for error and cancel
 * codes.
 */
package isc.app.autocareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.intsig.csopen.sdk.CSOpenAPI;
import com.intsig.csopen.sdk.CSOpenApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanAndVideoTest {

    @Before
    public void setUp() throws Exception {
        Viewer.resetDexter();
        Viewer.installAppFor(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Test
    public void videoIsRecordedIntoTheGalleryFolderAndItsResultRefreshesTheGallery() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        ((Button) activity.findViewById(R.id.captureBtn)).setText("Video");
        activity.findViewById(R.id.captureBtn).performClick();
        Viewer.answerDexter(activity, PackageManager.PERMISSION_GRANTED);

        IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        assertEquals(200, video.requestCode);
        String path = ((Uri) video.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The video goes into the "Hello Camera" folder under the public Pictures directory as
        // VID_ plus a timestamp and .mp4.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hello Camera");
        assertTrue(path, path.startsWith(gallery.getPath() + "/VID_") && path.endsWith(".mp4"));

        activity.onActivityResult(200, Activity.RESULT_OK, null);
        // An OK result hands the video's path to the media scanner, and the shadow records every
        // scanned path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        activity.onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled video recording", ShadowToast.getTextOfLatestToast());
        // 3 is neither OK nor cancelled, so the failure toast shows.
        activity.onActivityResult(200, 3, null);
        assertEquals("Sorry! Failed to record video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedDocumentIsSavedAndTheCameraSentAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Viewer.PERMISSIONS);
        // Registers an app for the scan action, so the scan request can be started.
        Viewer.installAppFor(CSOpenAPI.ACTION_SCAN);
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        activity.findViewById(R.id.captureBtn).performClick();
        File photo = Viewer.writeJpeg(Viewer.cameraRequest(activity), 64, 48, Color.GRAY);
        // With the private selectedTab set to 14, the camera's result is sent on to the scanner
        // instead of being saved straight away.
        Viewer.setField(activity, "selectedTab", 14);

        activity.onActivityResult(100, Activity.RESULT_OK, null);
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(22, scan.requestCode);
        // The scanner reads the camera's photo from source_path and must write its result to
        // output_image_path.
        assertEquals(photo.getPath(), scan.intent.getStringExtra("source_path"));
        // The scanner app writes its image where the request says.
        Viewer.writeJpeg(new File(scan.intent.getStringExtra("output_image_path")), 30, 40, Color.WHITE);

        activity.onActivityResult(22, Activity.RESULT_OK, null);
        File[] saved = Viewer.claimFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG"));
        // Height 40 shows that the saved file is the scanner's 30 × 40 image, not the 64 × 48
        // photo.
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        // After the scan is saved, the camera is asked for the next photo.
        Viewer.cameraRequest(activity);
    }

    @Test
    public void scanErrorsAndCancelShowTheirMessages() throws Exception {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        // Gives the activity an API object made with a test key before error results are
        // delivered.
        Viewer.setField(activity, "mApi", CSOpenApiFactory.createCSOpenApi(activity, "key", null));

        // Code 5003 shows the reject title with the auth-expired message.
        activity.onActivityResult(22, 5003, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.a_title_reject),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.a_msg_auth_expired), message(dialog));
        // A code with no message of its own shows "Return code = " followed by the number.
        activity.onActivityResult(22, 1234, null);
        assertEquals("Return code = 1234", message((AlertDialog) ShadowDialog.getLatestDialog()));

        activity.onActivityResult(22, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.a_msg_cancel), message((AlertDialog) ShadowDialog.getLatestDialog()));
        // No toast shows that a cancel under request code 22 is not taken for a cancelled video.
        assertNull("a scan's result is no video's", ShadowToast.getLatestToast());
    }

    /**
     * Reads the body text of an AppCompat alert dialog.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
