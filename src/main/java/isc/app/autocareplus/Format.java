package isc.app.autocareplus;

/** GPS values in the forms that ExifInterface takes. */
public class Format {

    /** The absolute degrees as the rational "d/1,m/1,s/1000" of TAG_GPS_LATITUDE and TAG_GPS_LONGITUDE. */
    public static String convert(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long seconds = Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    public static String latitudeRef(double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }
}
