/*
 * Holds one action entry (an id, an icon resource and a title) and makes it Parcelable so it can
 * be passed through a Bundle or Intent; the parcel constructor rebuilds it by reading fields back
 * in the order writeToParcel writes them.
 */
package sg.bigo.fire.ui.moreactiondialog

import android.os.Parcel
import android.os.Parcelable

data class MoreActionModel(
    val actionId: String? = "",
    var leftIconResId: Int = 0,
    var title: String? = "") : Parcelable {
    /**
     * Reads must keep the same order as writeToParcel (string, int, string), or fields come back
     * swapped.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()) {
    }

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
