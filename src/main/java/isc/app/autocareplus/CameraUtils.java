package isc.app.autocareplus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Camera helpers of the photo viewer: permissions, output files, settings and the media scanner. */
public class CameraUtils {

    /** True when CAMERA, WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are all granted. */
    public static boolean checkPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A new image or video file in the gallery folder under the public Pictures directory, or
     * null when that folder can't be made.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AndroidCustomGalleryActivity.GALLERY_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == AndroidCustomGalleryActivity.MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir, "IMG_" + timeStamp + "." + AndroidCustomGalleryActivity.IMAGE_EXTENSION);
        } else if (type == AndroidCustomGalleryActivity.MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir, "VID_" + timeStamp + "." + AndroidCustomGalleryActivity.VIDEO_EXTENSION);
        }
        return null;
    }

    /** The URI the camera writes to; the activity lifts StrictMode's VM policy, so a file URI does. */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** Opens this app's details page in Settings. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Has the media scanner scan the file, so that it shows in the gallery. */
    public static void refreshGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
