/*
 * A Parcelable pair of thumbnail and original image URLs, so a photo can be passed between Android
 * components in an Intent or Bundle.
 */
package com.pritano.droid.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {

  public final String thumbnailUrl;
  public final String originalUrl;

  public PhotoItem(String thumbnailUrl, String originalUrl) {
    this.thumbnailUrl = thumbnailUrl;
    this.originalUrl = originalUrl;
  }

  public PhotoItem(Parcel parcel) {
    // Reads must follow the order that writeToParcel writes, thumbnail first and then original.
    // Swapping either side would swap the two URLs.
    this.thumbnailUrl = parcel.readString();
    this.originalUrl = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(thumbnailUrl);
    dest.writeString(originalUrl);
  }

  /**
   * Android finds this static CREATOR field by name when it rebuilds a PhotoItem from a Parcel.
   */
  public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
    @Override
    public PhotoItem createFromParcel(Parcel source) {
      return new PhotoItem(source);
    }

    @Override
    public PhotoItem[] newArray(int size) {
      return new PhotoItem[size];
    }
  };
}
