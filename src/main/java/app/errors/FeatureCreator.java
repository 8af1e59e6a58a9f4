/*
 * Parcelable creator that rebuilds a Feature from a parcel written as a sequence of tagged fields.
 * It reads the object header to find where the fields end, then reads one field header at a time
 * and dispatches on its field id until the data position reaches that end.
 */
package app.errors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import app.parcel.ParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: int version 0, long version -1, flag
        // false, name null.
        int intVersion = 0;
        boolean flag = false;
        long longVersion = -1L;
        String name = null;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 1 is the name, 2 the int version, 3 the long version, 4 the boolean flag.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Unknown ids are skipped by their header, so extra fields do not stop
                            // parsing.
                            ParcelReader.skipUnknownField(parcel, header);
                        } else {
                            flag = ParcelReader.readBoolean(parcel, header);
                        }
                    } else {
                        longVersion = ParcelReader.readLong(parcel, header);
                    }
                } else {
                    intVersion = ParcelReader.readInt(parcel, header);
                }
            } else {
                name = ParcelReader.createString(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, intVersion, longVersion, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
