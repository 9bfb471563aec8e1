/*
 * Checks that a HistoryData placed in a Bundle under HistoryUserData keeps its name, image, user
 * id, q_id and gender after the bundle is written to a Parcel and read back, as happens when the
 * bundle travels in an intent.
 */
package com.welrora.tintin.models;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.welrora.tintin.models.HistoryResPonse.HistoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataTest {

    @Test
    public void historyDataSurvivesTheBundleThatOpensAProfile() {
        HistoryData user = new HistoryData();
        user.setName("Asha");
        user.setImage("http://127.0.0.1/a.png");
        user.setUser_id("43");
        user.setQ_id("1043");
        user.setGender("Female");
        Bundle bundle = new Bundle();
        bundle.putParcelable("HistoryUserData", user);

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or the read starts past the
        // written data.
        parcel.setDataPosition(0);
        // The model's class loader lets the bundle find HistoryData's Parcelable creator when it
        // unpacks the entry.
        Bundle read = parcel.readBundle(HistoryData.class.getClassLoader());
        HistoryData back = read.getParcelable("HistoryUserData");

        assertEquals("Asha", back.getName());
        assertEquals("http://127.0.0.1/a.png", back.getImage());
        assertEquals("43", back.getUser_id());
        assertEquals("1043", back.getQ_id());
        assertEquals("Female", back.getGender());
    }
}
