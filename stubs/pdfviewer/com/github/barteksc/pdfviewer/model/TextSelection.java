// Stand-in for the AndroidPdfViewer fork's TextSelection (the fork is not served): one box of
// selected or laid-out text on a page.
package com.github.barteksc.pdfviewer.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class TextSelection implements Parcelable {
    public int page;
    public String text;
    public RectF deviceRect;

    public TextSelection(int page, String text, RectF rect) {
        this.page = page;
        this.text = text;
        this.deviceRect = rect;
    }

    protected TextSelection(Parcel in) {
        page = in.readInt();
        text = in.readString();
        deviceRect = in.readTypedObject(RectF.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(page);
        parcel.writeString(text);
        parcel.writeTypedObject(deviceRect, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextSelection> CREATOR = new Creator<TextSelection>() {
        @Override
        public TextSelection createFromParcel(Parcel in) {
            return new TextSelection(in);
        }

        @Override
        public TextSelection[] newArray(int size) {
            return new TextSelection[size];
        }
    };
}
