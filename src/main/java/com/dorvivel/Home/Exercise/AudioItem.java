/*
 * Parcelable type with no fields: writing adds nothing to the parcel and reading builds a new
 * empty instance, so only the type itself survives the trip.
 */
package com.dorvivel.Home.Exercise;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
  implements Parcelable
{
  private AudioItem() {}
  
  public final int describeContents()
  {
    return 0;
  }
  
  public final void writeToParcel(Parcel parcel, int flags) {}
  
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator()
  {
    public final Object createFromParcel(Parcel parcel)
    {
      return new AudioItem();
    }
    
    public final Object[] newArray(int size)
    {
      return new AudioItem[size];
    }
  };
}
