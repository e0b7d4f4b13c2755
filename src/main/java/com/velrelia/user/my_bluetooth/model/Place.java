/*
 * Holds one place's name, address, coordinates, place id and display strings as a mutable bean
 * that moves between screens by Parcel. Value equality covers all ten fields, with the coordinates
 * compared through Double.compare. hashCode mixes the same fields, so equal places hash alike.
 */
package com.velrelia.user.my_bluetooth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place shown in the search lists and on the detail page. Parcelable so it can travel in
 * Bundles and inside PointOfInterest. equals and hashCode compare every field.
 */
public class Place implements Parcelable
{
    /**
     * Unset strings stay null and unset coordinates stay 0; null strings pass through the Parcel
     * as null.
     */
    private String name = null;
    private String address = null;
    private double latitude = 0;
    private double longitude = 0;
    private String placeId = null;
    private String price = null;
    private String rating = null;
    private String type = null;
    private String status = null;
    /* For favourites this holds the date-time key the DAO stores them under. */
    private String hours = null;

    public Place(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    /**
     * An empty rating (PlaceJSONParser gives "" when the field is absent) is kept as null, so the
     * rating is hidden instead of parsed.
     */
    public void setRating(String rating) {
        // Only the empty string is mapped: null stays null, and a blank such as " " is kept as
        // given.
        this.rating = (rating != null && rating.isEmpty()) ? null : rating;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Place that = (Place) o;

        // Double.compare rather than == makes NaN equal to NaN and tells 0.0 from -0.0, which
        // matches the doubleToLongBits hashing below.
        if (Double.compare(that.latitude, latitude) != 0)
            return false;
        if (Double.compare(that.longitude, longitude) != 0)
            return false;
        // Each string pair is equal when both are null or the strings match; one null and one set
        // means unequal.
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null)
            return false;
        if (placeId != null ? !placeId.equals(that.placeId) : that.placeId != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null)
            return false;
        if (rating != null ? !rating.equals(that.rating) : that.rating != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        return hours != null ? hours.equals(that.hours) : that.hours == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each step multiplies the running result by 31 and adds the next field's hash, with null
        // counting as 0; a name hash of 5 and an address hash of 2 give 5*31+2 = 157 before the
        // coordinates are mixed in.
        result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        temp = Double.doubleToLongBits(latitude);
        // The 64-bit pattern is folded to 32 bits by XOR-ing its high half into its low half; for
        // latitude 1.0 the bits are 0x3FF0000000000000, so the fold gives 0x3FF00000.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (placeId != null ? placeId.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (rating != null ? rating.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (hours != null ? hours.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Fields must be written in exactly the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.placeId);
        dest.writeString(this.price);
        dest.writeString(this.rating);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.hours);
    }

    /**
     * Reads in writeToParcel's order. A new field must be added at the same position in both
     * methods, or each later field would receive another field's value.
     */
    protected Place(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.placeId = in.readString();
        this.price = in.readString();
        this.rating = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.hours = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Places, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            // The array starts full of nulls for the framework to fill.
            return new Place[size];
        }
    };
}
