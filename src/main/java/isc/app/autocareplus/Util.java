package isc.app.autocareplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Util {

    /** The bitmap decoded from the file at path, or null when it can't be decoded. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
