package app.bravevel;

/**
 * A location fix: coordinates and city; valid is false for a failed fix.
 */
public class LocationInfo {
    public boolean valid;
    public double latitude;
    public double longitude;
    public String city;
    public String cityCode;
}
