/*
 * Parcelable saved state that carries String keys, each paired with a Bundle, beside its
 * superclass state. writeToParcel writes the entry count, then all keys, then all Bundles. The
 * Parcel constructor reads them back in exactly that order to rebuild states.
 */
package app.savedstate;

import a8.m_2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import c1.b_2;

import r.j;

public final class ExtendableSavedState extends b_2 {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new m_2(6);
    public final j states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new j(0);
    }

    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        j map = this.states;
        int count = map.c;
        out.writeInt(count);
        String[] keys = new String[count];
        Bundle[] values = new Bundle[count];
        // Key i and Bundle i are taken at the same index, so the two arrays stay paired when they
        // are read back.
        for (int i = 0; i < count; i++) {
            keys[i] = (String) map.f(i);
            values[i] = (Bundle) map.j(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int count = in.readInt();
        // readStringArray and readTypedArray fill arrays that already exist, so both are sized
        // from the count that was written first.
        String[] keys = new String[count];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[count];
        in.readTypedArray(values, Bundle.CREATOR);
        this.states = new j(count);
        for (int i = 0; i < count; i++) {
            this.states.put(keys[i], values[i]);
        }
    }
}
