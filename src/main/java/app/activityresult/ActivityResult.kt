/*
 * Carries an activity's result code and optional Intent across a Parcel. Writing here and
 * ParcelCreator type 0 reading must follow the same field order.
 */
package app.activityresult

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ActivityResult(@JvmField val data: Intent?, @JvmField val resultCode: Int) : Parcelable {

    override fun describeContents() = 0

    override fun toString(): String {
        @Suppress("NAME_SHADOWING") val resultCode = resultCode
        return "ActivityResult{resultCode=${
            when (resultCode) {
                Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                Activity.RESULT_OK -> "RESULT_OK"
                else -> resultCode.toString()
            }
        }, data=$data}"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // Presence flag: 0 means no Intent follows, 1 means one does. ParcelCreator reads this
        // before deciding whether to unparcel an Intent.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR = ParcelCreator(0) as Parcelable.Creator<ActivityResult>
    }
}
