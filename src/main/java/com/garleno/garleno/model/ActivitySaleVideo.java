/*
 * Holds four strings for one video entry and implements Parcelable, so an instance can be
 * flattened into an Android Parcel and rebuilt from it. writeToParcel and the Parcel constructor
 * must walk the fields in the same order (title, play_id, image_url, link_url), because a Parcel
 * is read back by position.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitySaleVideo implements Parcelable {

    private String title;
    private String play_id;
    private String image_url;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    @Override
    public String toString() {
        return "ActivitySaleVideo{" +
                "title='" + title + '\'' +
                ", play_id='" + play_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", link_url='" + link_url + '\'' +
                '}';
    }

    /**
     * The Parcelable contract looks this static field up by name to rebuild instances, and it
     * hands each Parcel to the protected constructor.
     */
    public static final Creator<ActivitySaleVideo> CREATOR = new Creator<ActivitySaleVideo>() {
        @Override
        public ActivitySaleVideo createFromParcel(Parcel in) {
            return new ActivitySaleVideo(in);
        }

        @Override
        public ActivitySaleVideo[] newArray(int size) {
            return new ActivitySaleVideo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 signals that no special content such as file descriptors is carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(play_id);
        dest.writeString(image_url);
        dest.writeString(link_url);
    }

    /**
     * Empty constructor for building an instance by hand before calling the setters.
     */
    public ActivitySaleVideo() {

    }

    protected ActivitySaleVideo(Parcel in){
        title = in.readString();
        play_id = in.readString();
        image_url = in.readString();
        link_url = in.readString();
    }

}
