/*
 * Creates parcelables by the type chosen at construction: 0 builds ActivityResult, 1 builds
 * IntentSenderRequest, and any other value wraps the parcel in ParcelImpl. newArray picks the
 * matching element type the same way.
 */
package app.activityresult

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl

class ParcelCreator(
    @JvmField
    val type: Int
) : Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel): Any =
        when (type) {
            0 -> {
                val resultCode = parcel.readInt()
                // Mirrors ActivityResult.writeToParcel: the code comes first, then a flag where 0
                // means no Intent follows.
                val data = if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel)
                ActivityResult(data, resultCode)
            }
            1 -> IntentSenderRequest(parcel)
            else -> ParcelImpl(parcel)
        }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> =
        when (type) {
            0 -> arrayOfNulls<ActivityResult>(size) as Array<Any?>
            1 -> arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
            else -> arrayOfNulls<ParcelImpl>(size) as Array<Any?>
        }
}
