/*
 * Carries an IntentSender, an optional fill-in Intent and two int flag values through a Parcel;
 * writeToParcel writes them in a fixed order, and whatever CREATOR reads must follow that same
 * order.
 */
package intentsender

import creators.ViewModelFactoryLambda
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable request holding an [IntentSender], an optional fill-in [Intent] and two flag values.
 */
class IntentSenderRequest internal constructor(
        val sender: IntentSender,
        val intent: Intent?,
        val flagsValues: Int,
        val flagsMask: Int
) : Parcelable {

    override fun describeContents(): Int {
        // Returns 0 because no special content, such as file descriptors, is declared.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sender, flags)
        // The intent may be null, and writeParcelable records a null marker for it.
        dest.writeParcelable(intent, flags)
        dest.writeInt(flagsValues)
        dest.writeInt(flagsMask)
    }

    companion object {
        /**
         * The cast is unchecked, so a wrong creator type shows up only when it is used.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> =
                ViewModelFactoryLambda(13) as Parcelable.Creator<IntentSenderRequest>
    }
}
