/*
 * Calls the viewer's public helpers directly on a launched activity. It checks the address lookup
 * through a shadowed Geocoder and GPS tags written into a JPEG's EXIF. It also checks the
 * next-photo label counted from the claim folder, power-of-two bitmap sampling, and the older date
 * and place stamp.
 */
package isc.app.autocareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicCallsTest {

    /** A Geocoder that names the sub-locality after the latitude, and fails at latitude 0. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * While this shadow is configured, Robolectric routes Geocoder.getFromLocation here.
         * Latitude 0 throws, so the failure branch can be reached.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (latitude == 0) {
                throw new IOException("Service not available");
            }
            Address address = new Address(Locale.getDefault());
            address.setSubLocality("Quarter " + latitude);
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void getAddressGivesTheSubLocalityOrTheFailure() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        assertEquals("Quarter 51.5", activity.getAddress(51.5, -0.12));
        // A failed lookup comes back as the exception's message instead of being thrown.
        assertEquals("Service not available", activity.getAddress(0, 0));
    }

    @Test
    public void gTagWritesTheGpsPositionIntoTheExif() throws Exception {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        // One place lies south-east and one north-west, so both refs of each axis get written. For
        // example, -33.8568 must give S and 151.2153 must give E.
        String[][] expected = {{"-33.8568", "151.2153", "S", "E"}, {"51.5007", "-0.1246", "N", "W"}};
        for (String[] place : expected) {
            // The ref letter in the file name keeps the two places in separate files.
            File jpeg = Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG" + place[2] + ".jpg"), 40, 30, Color.RED);
            Location location = new Location("gps");
            location.setLatitude(Double.parseDouble(place[0]));
            location.setLongitude(Double.parseDouble(place[1]));

            activity.gTag(jpeg.getPath(), location);

            ExifInterface exif = new ExifInterface(jpeg.getPath());
            assertEquals(place[2], exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            assertEquals(place[3], exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            float[] latLong = new float[2];
            assertTrue(exif.getLatLong(latLong));
            // The 1e-4 degree tolerance allows for the rational degrees, minutes and seconds form
            // and the float read back by getLatLong.
            assertEquals(location.getLatitude(), latLong[0], 1e-4);
            assertEquals(location.getLongitude(), latLong[1], 1e-4);
        }
    }

    @Test
    public void countPhotoGivesReportThenOther() throws Exception {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        Viewer.claimFolder().mkdirs();
        // With eight IMG files the label asks for the report photo, and one DOC file more turns it
        // to Other.
        for (int i = 0; i < 8; i++) {
            new File(Viewer.claimFolder(), "IMG" + i + ".jpg").createNewFile();
        }
        assertEquals("Capture Report Photo", activity.count_photo());
        new File(Viewer.claimFolder(), "DOC8.jpg").createNewFile();
        assertEquals("Other", activity.count_photo());
    }

    @Test
    public void bitmapsAreDecodedSmallerByPowersOfTwo() throws Exception {
        String path = Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG1.jpg"), 800, 600, Color.GRAY).getPath();

        // ShrinkBitmap halves while both sides stay at least the request, the other while they stay above it.
        assertEquals(200, AndroidCustomGalleryActivity.ShrinkBitmap(path, 200, 150).getWidth());
        // For an 800 × 600 file asked at 200 × 150, ShrinkBitmap halves twice to 200 wide. This
        // method halves once to 400, because 400 / 2 = 200 is not above 200.
        assertEquals(400, AndroidCustomGalleryActivity.decodeSampledBitmapFromFile(path, 200, 150).getWidth());
        BitmapFactory.Options small = new BitmapFactory.Options();
        small.outWidth = 100;
        small.outHeight = 80;
        // An image already smaller than the request on both sides gets a sample size of 1 and is
        // never enlarged.
        assertEquals(1, AndroidCustomGalleryActivity.calculateInSampleSize(small, 200, 150));
    }

    @Test
    public void oldStampDrawsOnAPhotoShrunkForIt() throws Exception {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        File photo = Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG1.jpg"), 2400, 1800, Color.GRAY);
        // drawTextToBitmap_old reads its photo from the private imageUri field, so the test sets
        // that field by reflection.
        Viewer.setField(activity, "imageUri", Uri.fromFile(photo));

        Bitmap stamped = activity.drawTextToBitmap_old("18/12/2026 10:00", "Baker Street");

        // For 2400 × 1800 asked at 1040 × 780, halving once gives 1200 × 900 and a second halving
        // would drop below 1040, so the width is 1200. Compared with a plain shrink of the same
        // size, any difference is the drawn stamp.
        assertEquals(1200, stamped.getWidth());
        assertFalse(stamped.sameAs(AndroidCustomGalleryActivity.ShrinkBitmap(photo.getPath(), 1040, 780)));
    }
}
