/*
 * Wraps a Place with distance text, a numeric distance, viewport bounds and an image resource id.
 * It can be passed between Android components as a Parcelable and sorted by name. The factory
 * methods build it from a Play services Place, from the app's Place plus a distance, or as a
 * custom entry with only a name and an image.
 */
package com.velrelia.user.my_bluetooth.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLngBounds;

public class PointOfInterest implements Parcelable ,Comparable<PointOfInterest>
{
    /**
     * Starts as a new Place so the factories can set its fields directly; fromPlace(Place, ...)
     * replaces it.
     */
    public Place place = new Place();
    public String distnace = null;
    public int distValue = 0;
    public LatLngBounds latLngBounds =null;

    /*Custom poi*/
    public int ImgResId=0;

    public PointOfInterest(){}

    /**
     * Copies the id, name, address, coordinates and viewport. Name and address arrive as
     * CharSequences and are turned into Strings.
     */
    public static PointOfInterest fromPlace(com.google.android.gms.location.places.Place placeObj)
    {
        PointOfInterest pointOfInterest = new PointOfInterest();

        pointOfInterest.place.setPlaceId(placeObj.getId());
        pointOfInterest.place.setName(placeObj.getName().toString());
        pointOfInterest.place.setAddress(placeObj.getAddress().toString());
        pointOfInterest.place.setLatitude(placeObj.getLatLng().latitude);
        pointOfInterest.place.setLongitude(placeObj.getLatLng().longitude);
        pointOfInterest.latLngBounds = placeObj.getViewport();

        return pointOfInterest;
    }

    public static PointOfInterest fromPlace(com.google.android.gms.location.places.Place placeObj,String Distance)
    {
        PointOfInterest pointOfInterest = fromPlace(placeObj);
        pointOfInterest.distnace = Distance;
        return pointOfInterest;
    }

    /**
     * Stores the given Place reference itself, so later changes to placeObj show up in this
     * object.
     */
    public static PointOfInterest fromPlace(Place placeObj,String Distance)
    {
        PointOfInterest pointOfInterest = new PointOfInterest();
        pointOfInterest.place = placeObj;
        pointOfInterest.distnace = Distance;
        return pointOfInterest;
    }

    public static PointOfInterest fromPlace(Place placeObj,String Distance,int distValue)
    {
        PointOfInterest pointOfInterest = fromPlace(placeObj,Distance);
        pointOfInterest.distValue=distValue;
        return pointOfInterest;
    }

    /**
     * A custom entry: only the name and the image are set, and the rest of the Place stays as a
     * new Place leaves it.
     */
    public static PointOfInterest fromPlace(String Name,int ImgResId)
    {
        PointOfInterest pointOfInterest = new PointOfInterest();
        pointOfInterest.place.setName(Name);
        pointOfInterest.ImgResId = ImgResId;

        return pointOfInterest;
    }

    /**
     * Case-insensitive order by name, so "apple" sorts before "Bank". This object's place name
     * must not be null.
     */
    @Override
    public int compareTo(@NonNull PointOfInterest o) {
        return this.place.getName().compareToIgnoreCase(o.place.getName());
    }

    /**
     * Equality uses place, distnace and latLngBounds, the same fields hashCode uses. distValue and
     * ImgResId play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PointOfInterest that = (PointOfInterest) o;

        if (place != null ? !place.equals(that.place) : that.place != null)
            return false;
        if (distnace != null ? !distnace.equals(that.distnace) : that.distnace != null)
            return false;
        return latLngBounds != null ? latLngBounds.equals(that.latLngBounds) : that.latLngBounds == null;
    }

    @Override
    public int hashCode() {
        int result = place != null ? place.hashCode() : 0;
        result = 31 * result + (distnace != null ? distnace.hashCode() : 0);
        result = 31 * result + (latLngBounds != null ? latLngBounds.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly: place, distance
     * text, distValue, bounds, image id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.place, flags);
        dest.writeString(this.distnace);
        dest.writeInt(this.distValue);
        dest.writeParcelable(this.latLngBounds, flags);
        dest.writeInt(this.ImgResId);
    }

    /**
     * The class loaders let readParcelable rebuild the Place and LatLngBounds types.
     */
    protected PointOfInterest(Parcel in) {
        this.place = in.readParcelable(Place.class.getClassLoader());
        this.distnace = in.readString();
        this.distValue = in.readInt();
        this.latLngBounds = in.readParcelable(LatLngBounds.class.getClassLoader());
        this.ImgResId = in.readInt();
    }

    /**
     * Android requires this CREATOR field to rebuild the object and arrays of it from a Parcel.
     */
    public static final Creator<PointOfInterest> CREATOR = new Creator<PointOfInterest>() {
        @Override
        public PointOfInterest createFromParcel(Parcel source) {
            return new PointOfInterest(source);
        }

        @Override
        public PointOfInterest[] newArray(int size) {
            return new PointOfInterest[size];
        }
    };
}
