/*
 * An untyped Parcelable.Creator that builds PhotoItem objects and arrays through PhotoItem's
 * Parcel constructor. The typed createItem and createArray methods do the work for the two
 * interface methods.
 */
package com.pritano.droid.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoItemCreator implements Parcelable.Creator {
  final PhotoItem item;

  PhotoItemCreator(PhotoItem item) {
    this.item = item;
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return this.createItem(parcel);
  }

  @Override
  public Object[] newArray(int i) {
    return this.createArray(i);
  }

  public PhotoItem[] createArray(int size) {
    return new PhotoItem[size];
  }

  public PhotoItem createItem(Parcel parcel) {
    return new PhotoItem(parcel);
  }
}
