/*
 * Collects one tab's files from the claim folder and feeds a GridView with square thumbnails of
 * them. initialize rebuilds the list from disk, and getCount, getItem and getView read only that
 * list. A file saved later shows only after initialize runs again.
 */
package isc.app.autocareplus;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The thumbnails of one tab's pictures in the claim folder, /iscData/<refId>/ under the external
 * storage root: the files whose names begin with the prefix that SaveThePicture gives that tab.
 * refId and tab must be set before initialize runs.
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * Indexed by tab, so tab must be 0 to 3. Names are matched with startsWith, so any name that
     * begins with the prefix counts.
     */
    private static final String[] PREFIXES = {"IMG", "DOC", "RIO", "KOO"};
    private static final int THUMB_SIZE = 200;

    public String refId;
    public String userId;
    public String comp_id;
    public int tab;

    private final Context context;
    private final List<File> pictures = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void initialize() {
        pictures.clear();
        // listFiles gives null when the folder is missing or can't be listed. The list then stays
        // empty and getCount is 0.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/iscData/" + refId + "/").listFiles();
        if (files == null) {
            return;
        }
        // Files sort by path name, so names that start with the same prefix and a yyyyMMdd_HHmmss
        // stamp come out oldest first.
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(PREFIXES[tab])) {
                pictures.add(file);
            }
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position).getPath();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the size and scale type it was given when first made. Only the
        // bitmap is set again each time.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(AndroidCustomGalleryActivity.decodeSampledBitmapFromFile(
                pictures.get(position).getPath(), THUMB_SIZE, THUMB_SIZE));
        return imageView;
    }
}
