/*
 * Checks that an AudioItem created from an empty parcel survives writeParcelable and
 * readParcelable as a new, non-null object, and that its CREATOR makes arrays of the asked length.
 */
package com.mivorio.dev623844.app694054;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void parcelsAndUnparcels() {
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        // The parcel must be rewound to the start before the item just written can be read back.
        parcel.setDataPosition(0);
        AudioItem back = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertNotNull(back);
        assertNotSame(item, back);
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
    }
}
