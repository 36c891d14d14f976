package isc.app.autocareplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.karumi.dexter.Dexter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** Test helpers: the viewer launched as the manifest starts it, and the files a claim holds. */
final class Viewer {

    static final String REF_ID = "CLM42";

    static ActivityController<AndroidCustomGalleryActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("refId", REF_ID)
                .putExtra("userId", "U7")
                .putExtra("comp_id", "C3")
                .putExtra("location_string", "Baker Street");
        return Robolectric.buildActivity(AndroidCustomGalleryActivity.class, intent).setup();
    }

    static File claimFolder() {
        return new File(Environment.getExternalStorageDirectory() + "/iscData/" + REF_ID + "/");
    }

    static File writeJpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers an app that takes the action, as a camera or scanner app would. */
    static void installAppFor(String action) {
        ComponentName app = new ComponentName("org.example.app", "org.example.app.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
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
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("tab") == tab) {
                return ((GridView) page.getView()).getAdapter().getCount();
            }
        }
        throw new AssertionError("no page for tab " + tab);
    }

    private Viewer() {
    }
}
