/*
 * Shared setup for the Robolectric tests. launch builds the viewer from the app's launcher intent
 * with a claim's four extras. installAppFor registers an activity for the camera or scanner
 * intents, and answerDexter acts as the system in Dexter's permission request. cameraRequest
 * checks and returns the empty file the camera was asked to fill. claimFolder is where saved
 * pictures land for REF_ID, and reflection clears Dexter's singleton and sets private fields of
 * the activity.
 */
package isc.app.autocareplus;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

/** Test helpers: the viewer launched as the manifest starts it, and the files a claim holds. */
final class Viewer {

    /**
     * launch() passes this refId, so claimFolder is the folder the launched viewer reads and
     * writes.
     */
    static final String REF_ID = "CLM42";
    /**
     * The three permissions checkPermissions requires, in the order answerDexter reports them.
     */
    static final String[] PERMISSIONS = {CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    static ActivityController<AndroidCustomGalleryActivity> launch() {
        return launch(REF_ID, "U7", "C3", "Baker Street");
    }

    /** Sends the manifest's launcher intent with the claim's extras and brings the viewer to resumed. */
    static ActivityController<AndroidCustomGalleryActivity> launch(String refId, String userId, String compId, String location) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("refId", refId)
                .putExtra("userId", userId)
                .putExtra("comp_id", compId)
                .putExtra("location_string", location);
        // setup drives the activity through create, start, postCreate, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(AndroidCustomGalleryActivity.class, intent).setup();
    }

    static File claimFolder() {
        // Built the same way as the path ImageAdapter lists.
        return new File(Environment.getExternalStorageDirectory() + "/iscData/" + REF_ID + "/");
    }

    static File writeJpeg(File file, int width, int height, int color) throws IOException {
        // mkdirs creates the claim folder when it is missing and does nothing harmful when it
        // already exists.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every pixel is the one color, at JPEG quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers an app that takes the action, as a camera or scanner app would. */
    static void installAppFor(String action) {
        ComponentName app = new ComponentName("org.example.app", "org.example.app.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Adds the component only when it is absent, so setUp and a test may both register it.
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent with startActivity resolve only against filters carrying
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(app, filter);
    }

    /** Dexter keeps a static instance that would leak from one test into the next. */
    static void resetDexter() throws ReflectiveOperationException {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** How many pictures the page of the tab shows, once the pager has moved to it. */
    static int picturesOnPage(AndroidCustomGalleryActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // Runs the pager's queued page creation before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The pager also keeps pages beside the current one, so the page is found by the tab
            // argument that newInstance stored.
            if (page.getArguments().getInt("tab") == tab) {
                return ((GridView) page.getView()).getAdapter().getCount();
            }
        }
        throw new AssertionError("no page for tab " + tab);
    }

    /** Asserts that the camera was sent an empty IMG….jpg in the camera folder, and gives that file. */
    static File cameraRequest(Activity activity) {
        // Each call takes the next queued request, so two calls in a row check two separate camera
        // requests.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(100, request.requestCode);
        File photo = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera file is under DCIM/iscData/<refId>, not in the claim folder under the storage
        // root, and stays empty until the camera app writes it.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "iscData/" + REF_ID),
                photo.getParentFile());
        assertTrue(photo.getName(), photo.getName().startsWith("IMG") && photo.getName().endsWith(".jpg"));
        assertEquals(0, photo.length());
        return photo;
    }

    static void answerDexter(Activity activity, int result) {
        // Dexter asks from its own DexterActivity, which the test builds so it can hand back the
        // system's answer.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, result);
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        // Takes the system permission request DexterActivity started off the queue.
        shadowOf(asking).getNextStartedActivity(); // the system's permission request
        // Every permission gets the same result.
        asking.onRequestPermissionsResult(42, PERMISSIONS, results);
    }

    static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField searches only the target's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private Viewer() {
    }
}
