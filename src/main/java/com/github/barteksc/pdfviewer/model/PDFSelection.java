/*
 * Carries a text selection as its text, page, start and end char indices and its TextSelection
 * pieces, and is Parcelable so it can be written to an Android Parcel. writeToParcel and the
 * Parcel constructor must keep the same order (text, page, start, end, then the list), or values
 * are read into the wrong fields.
 */
package com.github.barteksc.pdfviewer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PDFSelection implements Parcelable {
    public String text;
    public int page;
    public int startCharIndex;
    public int endCharIndex;
    public ArrayList<TextSelection> textSelections;

    public PDFSelection(String text, int page, int startCharIndex, int endCharIndex, ArrayList<TextSelection> textSelections) {
        this.text = text;
        this.page = page;
        this.startCharIndex = startCharIndex;
        this.endCharIndex = endCharIndex;
        this.textSelections = textSelections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeInt(page);
        parcel.writeInt(startCharIndex);
        parcel.writeInt(endCharIndex);
        parcel.writeTypedList(textSelections);
    }

    public PDFSelection(Parcel in) {
        text = in.readString();
        page = in.readInt();
        startCharIndex = in.readInt();
        endCharIndex = in.readInt();
        textSelections = in.createTypedArrayList(TextSelection.CREATOR);
    }

    /**
     * Parcelable requires this static field to rebuild single instances and typed arrays from a
     * parcel.
     */
    public static final Creator<PDFSelection> CREATOR = new Creator<PDFSelection>() {
        @Override
        public PDFSelection createFromParcel(Parcel in) {
            return new PDFSelection(in);
        }

        @Override
        public PDFSelection[] newArray(int size) {
            return new PDFSelection[size];
        }
    };
}
