/*
 * Holds an IntentSender with an optional Intent and two flag ints, and can be rebuilt only from a
 * Parcel through ParcelCreator type 1. The constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package app.activityresult

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(parcel: Parcel) : Parcelable {
    @JvmField
    val intentSender: IntentSender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
    @JvmField
    val intent: Intent? = parcel.readParcelable(Intent::class.java.classLoader)
    @JvmField
    val flagsValues: Int = parcel.readInt()
    @JvmField
    val flagsMask: Int = parcel.readInt()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(flagsValues)
        dest.writeInt(flagsMask)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = ParcelCreator(1) as Parcelable.Creator<IntentSenderRequest>
    }
}
