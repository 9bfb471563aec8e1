/*
 * A user entry that can pass between Android components as a Parcelable, with getters and setters
 * for its strings. The parcel holds the nine strings in a fixed order, and the Parcel constructor
 * reads them back in that same order, so a new field must go at the same place in both. selected
 * is transient and left out of the parcel, so a rebuilt copy starts unselected.
 */
package com.welrora.tintin.models.HistoryResPonse;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryData implements Parcelable {

    private String user_id;
    private String q_id;
    private String name;
    private String image;
    private String gender;
    private String birthdate;
    private String location;
    private String email;
    private String is_liked;
    // list state of the history header, not sent by the server
    private transient boolean selected;

    public HistoryData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field
     * into the wrong slot.
     */
    protected HistoryData(Parcel in) {
        user_id = in.readString();
        q_id = in.readString();
        name = in.readString();
        image = in.readString();
        gender = in.readString();
        birthdate = in.readString();
        location = in.readString();
        email = in.readString();
        is_liked = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(q_id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(gender);
        dest.writeString(birthdate);
        dest.writeString(location);
        dest.writeString(email);
        dest.writeString(is_liked);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<HistoryData> CREATOR = new Creator<HistoryData>() {
        @Override
        public HistoryData createFromParcel(Parcel in) {
            return new HistoryData(in);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmail() {
        return email;
    }

    /**
     * email has a getter but no setter, so it is set only through the Parcel constructor.
     */
    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
