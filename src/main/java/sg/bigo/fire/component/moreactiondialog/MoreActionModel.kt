/*
 * A parcelable menu action record holding an id, an icon resource id and a title, so that a list
 * of them can travel through a fragment's arguments Bundle.
 */
package sg.bigo.fire.component.moreactiondialog

import android.os.Parcel
import android.os.Parcelable

data class MoreActionModel(val actionId: String? = "",
                           var leftIconResId: Int = 0,
                           var title: String? = "") : Parcelable {
  /**
   * Fields are read back in the same string, int, string order that writeToParcel writes them, so
   * both sides must change together.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readInt(),
    parcel.readString())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(actionId)
    parcel.writeInt(leftIconResId)
    parcel.writeString(title)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<MoreActionModel> {
    override fun createFromParcel(parcel: Parcel): MoreActionModel {
      return MoreActionModel(parcel)
    }

    override fun newArray(size: Int): Array<MoreActionModel?> {
      return arrayOfNulls(size)
    }
  }
}
