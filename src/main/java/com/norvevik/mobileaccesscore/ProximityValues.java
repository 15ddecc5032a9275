package com.norvevik.mobileaccesscore;

/**
 * The location values a proximity verification token is built from. Latitude and longitude are
 * rounded to {@link #precision} decimal places, the finest grid whose step (about 111 km per
 * degree) is not smaller than the proximity threshold in meters, so the verifier can rebuild the
 * token from the grid points around an entry.
 */
public final class ProximityValues {

    /** Meters per degree of latitude. */
    private static final double METERS_PER_DEGREE = 111320.0;

    public final double latitude;
    public final double longitude;
    public final double accuracy;
    public final double threshold;
    public final int precision;

    public ProximityValues(double latitude, double longitude, double accuracy, double threshold) {
        this.accuracy = accuracy;
        this.threshold = threshold;
        int digits = 0;
        if (threshold > 0) {
            digits = (int) Math.floor(Math.log10(METERS_PER_DEGREE / threshold));
        }
        this.precision = Math.max(0, digits);
        double scale = Math.pow(10, this.precision);
        this.latitude = Math.round(latitude * scale) / scale;
        this.longitude = Math.round(longitude * scale) / scale;
    }
}
