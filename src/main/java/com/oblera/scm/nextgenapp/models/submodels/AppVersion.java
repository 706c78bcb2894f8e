/*
 * Wraps a version string and orders versions by number, part by part; it parcels the raw string so
 * that the version is rebuilt unchanged.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;

/**
 * A dotted version such as "1.2.3"; compares part by part, a missing or unreadable part as 0.
 */
public class AppVersion implements DataModel, Comparable<AppVersion> {

    private final String mVersion;

    public AppVersion(String version) {
        mVersion = version;
    }

    @Override
    public int compareTo(AppVersion other) {
        // A null version splits into no parts, so it compares equal to "0" or "0.0".
        String[] mine = mVersion == null ? new String[0] : mVersion.split("\\.");
        String[] theirs = other.mVersion == null ? new String[0] : other.mVersion.split("\\.");
        // Runs to the longer length and pads the shorter version with zeros: comparing "1.2" with
        // "1.2.1" gives 0 - 1 = -1 at the third part, so "1.2" is lower.
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int difference = part(mine, i) - part(theirs, i);
            if (difference != 0) {
                // Returns the raw difference, not just -1 or 1; "1.10" against "1.2" gives 10 - 2
                // = 8, a numeric order, not a textual one.
                return difference;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            // Trims before parsing, so " 3" reads as 3; "3a" or an empty part fails and counts as
            // 0.
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVersion);
    }

    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source.readString());
        }

        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
