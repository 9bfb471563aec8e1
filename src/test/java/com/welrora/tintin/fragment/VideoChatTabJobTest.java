/*
 * Exercises the video chat tab. The front camera preview starts, and a paid gender filter is
 * refused with too few hearts but accepted with enough. Starting the search opens the search
 * screen for a video call and takes hearts from the server balance, and the history button opens
 * call history. Hearts are given on the server side, and pausing then resuming the activity makes
 * the screen store the new balance under coin. popupItem reads views from the popup the filter
 * button shows.
 */
package com.welrora.tintin.fragment;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.CallHistoryActivity;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.activity.SearchUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class VideoChatTabJobTest extends JobTest {

    /**
     * Looks up a view in the most recent popup window the application shadow recorded, so a popup
     * must have been shown first.
     */
    private View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void videoChatTabPreviewsTheCameraChargesFiltersAndStartsTheSearch() throws Exception {
        ActivityController<OpponentActivity> controller = Robolectric.buildActivity(OpponentActivity.class).setup();
        OpponentActivity home = controller.get();
        // A fresh user starts at 0 hearts; waiting for the stored coin ensures the balance is
        // known before a filter is tried.
        waitFor(() -> tinyDB.getString("coin").equals("0"));
        waitFor(() -> tinyDB.getBoolean("loginstatus"));    // signed in, not again at the next start
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof CameraPreviewFragment) tab = fragment.getView();
        CameraView camera = tab.findViewById(R.id.camera);
        assertTrue(camera.isStarted());
        assertEquals(Facing.FRONT, camera.getFacing());

        // a paid filter with too few hearts
        tab.findViewById(R.id.linear_btn_both).performClick();
        popupItem(R.id.layout_pop_male).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.you_need_500_hearts), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        giveHearts(me, 1200);
        // Pausing and resuming makes the screen read the 1200 hearts just given; the wait below
        // confirms the stored value.
        controller.pause().resume();
        waitFor(() -> tinyDB.getString("coin").equals("1200"));
        tab.findViewById(R.id.linear_btn_both).performClick();
        popupItem(R.id.layout_pop_male).performClick();
        // With enough hearts the filter is applied and its label reads Male.
        assertEquals("Male", ((TextView) tab.findViewById(R.id.tv_cam_gender_pref)).getText().toString());

        tab.findViewById(R.id.layout_click).performClick();
        Intent search = nextActivity(home);
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("IS_VIDEO_CALL", false));
        // 1200 given minus the 700 left is 500 hearts taken when the search starts with the male
        // filter.
        waitFor(() -> server.hearts(me.get("user_id")) == 700);

        tab.findViewById(R.id.linearHistoryBtn).performClick();
        assertEquals(CallHistoryActivity.class.getName(), nextActivity(home).getComponent().getClassName());
    }
}
