/*
 * Holds one company's data as string fields, a list of keys and two nested tags, and carries it
 * between screens through a Parcel or Java serialization. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * always change together. The nested TagBean parcels its two strings the same way. The location
 * string is what ClusterOverlay parses to place the company on the map; a value that is not two
 * comma-separated numbers is left off the map.
 */
package com.zaltario.amap.cluster;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A company on the map: its name, code and type, address, position ("latitude,longitude") and
 * distance from the search point in metres, the legal person, capital and founding date, its
 * status and logo tags, and the search keys found in its name. It goes between pages as a
 * Parcelable or a Serializable extra.
 */
public class LocationEntity implements Parcelable, Serializable {

    private String name;
    private String code;
    private String type;
    private String addr;
    /** "latitude,longitude", e.g. "31.23,121.47". */
    private String location;
    private String distance;
    private String legalPersonName;
    private String capital;
    private String date;
    /**
     * Written as a string list and rebuilt on the reading side with createStringArrayList.
     */
    private ArrayList<String> keys;
    /**
     * Both tags travel as nested Parcelables, so the read side depends on TagBean keeping its
     * CREATOR.
     */
    private TagBean status;
    private TagBean logo;

    /** A short coloured label: a status or a logo text, with its colour ("#RRGGBB"). */
    public static class TagBean implements Parcelable, Serializable {
        private String text;
        private String color;

        public TagBean() {
        }

        /**
         * Reads text and then color, the order writeToParcel writes them.
         */
        protected TagBean(Parcel in) {
            text = in.readString();
            color = in.readString();
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(color);
        }

        /**
         * Parcel rebuilds a TagBean through this static field, so it must stay public, static and
         * named CREATOR.
         */
        public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
            @Override
            public TagBean createFromParcel(Parcel in) {
                return new TagBean(in);
            }

            @Override
            public TagBean[] newArray(int size) {
                return new TagBean[size];
            }
        };
    }

    public LocationEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping two reads, such as code and type, would silently exchange their values.
     * One extra or missing read would shift every field after it.
     */
    protected LocationEntity(Parcel in) {
        name = in.readString();
        code = in.readString();
        type = in.readString();
        addr = in.readString();
        location = in.readString();
        distance = in.readString();
        legalPersonName = in.readString();
        capital = in.readString();
        date = in.readString();
        keys = in.createStringArrayList();
        // The TagBean class loader lets readParcelable find TagBean.CREATOR, and a tag written as
        // null comes back as null.
        status = in.readParcelable(TagBean.class.getClassLoader());
        logo = in.readParcelable(TagBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(addr);
        dest.writeString(location);
        dest.writeString(distance);
        dest.writeString(legalPersonName);
        dest.writeString(capital);
        dest.writeString(date);
        // Keys, then status, then logo: the same tail order the Parcel constructor reads.
        dest.writeStringList(keys);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(logo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel hands off to the Parcel constructor, and newArray
     * lets Parcel build arrays of LocationEntity.
     */
    public static final Creator<LocationEntity> CREATOR = new Creator<LocationEntity>() {
        @Override
        public LocationEntity createFromParcel(Parcel in) {
            return new LocationEntity(in);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Returns the raw string unchecked; it is parsed and validated in ClusterOverlay, not here.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public TagBean getStatus() {
        return status;
    }

    public void setStatus(TagBean status) {
        this.status = status;
    }

    public TagBean getLogo() {
        return logo;
    }

    public void setLogo(TagBean logo) {
        this.logo = logo;
    }
}
