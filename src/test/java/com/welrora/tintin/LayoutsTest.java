/*
 * Checks, one run per layout, that each layout inflates under the app theme and holds each listed
 * view id as an instance of the listed class. The parameter table pairs a layout name with a flat
 * array that alternates id names and class names. The constructor keeps each pair, and the single
 * test resolves both names by reflection on the generated R classes. A renamed resource or id
 * therefore makes getField throw, so the run errors instead of passing.
 */
package com.welrora.tintin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;

// every layout the code inflates, with each view it looks up, of the type its cast or field expects
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Short aliases for fully qualified class names that recur in the table. Each one is loaded
     * with Class.forName, so it must be an exact class name on the test classpath, or the run
     * throws ClassNotFoundException.
     */
    private static final String IV = "android.widget.ImageView", TV = "android.widget.TextView", LL = "android.widget.LinearLayout",
            RL = "android.widget.RelativeLayout", RV = "androidx.recyclerview.widget.RecyclerView", CIV = "de.hdodenhof.circleimageview.CircleImageView",
            SRL = "androidx.swiperefreshlayout.widget.SwipeRefreshLayout", CARD = "androidx.cardview.widget.CardView";

    /**
     * name = "{0}" labels each run with its layout name, for example activity_login, so a failure
     * report names the layout.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        // Each row is {layout name, views}, where views alternates id name and class name. For
        // activity_login the pairs are relFb with RelativeLayout, relGoogle with RelativeLayout,
        // txtTermsAndPrivacy with TextView, and checkBoxBtnAcceptService with CheckBox. The array
        // must have even length, because the test reads views[i + 1] for each even i. An empty
        // array, as for item_progress, checks only that the layout inflates. Because the check
        // uses isInstance, a view of any subclass of the listed class also passes.
        return Arrays.asList(new Object[][]{
                {"activity_block_list", new String[]{"iv_back", IV, "linNoDataAvailable", LL, "blocklist_recycler", RV, "tv_blocked_msg", TV}},
                {"activity_call_history", new String[]{"txt_history", TV, "tv_blocked_msg", TV, "linAdViewBanner", LL, "imgBack", IV, "recHeader", RV, "recItem", RV, "txtStartCallingNow", TV, "linNoDataAvailable", LL}},
                {"activity_chat_using_firebase", new String[]{"chatRecycler", RV, "profileImage", IV, "userName", TV, "back", IV, "typeMsg", "android.widget.EditText", "sendBtn", IV, "status", TV, "imgMore", IV}},
                {"activity_earn_heart", new String[]{"iv_back", IV, "btn_watch_video_view1", TV, "btnDailyCheckIn", TV, "btn_offers", TV, "tv_coins_value", TV}},
                {"activity_login", new String[]{"relFb", RL, "relGoogle", RL, "txtTermsAndPrivacy", TV, "checkBoxBtnAcceptService", "android.widget.CheckBox"}},
                {"activity_messages", new String[]{"rootView", LL, "toolbar", "androidx.appcompat.widget.Toolbar", "toolbar_name", "com.vanniktech.emoji.EmojiTextView", "toolbar_status", TV, "profile_image", CIV, "back", IV, "img_more", IV, "messages_list", RV, "no_messages", RL, "loading", RL, "text_error", TV, "emoji_btn", "com.vanniktech.emoji.EmojiImageView", "edit_text", "com.vanniktech.emoji.EmojiEditText", "send", "android.widget.ImageButton"}},
                {"activity_opponent", new String[]{"viewPager", "androidx.viewpager.widget.ViewPager", "imgHistory", IV, "imgNearBy", IV, "img_Notification", IV, "linBottomView", LL, "imgVideoChat", IV, "imgProfile", IV}},
                {"activity_profile", new String[]{"iv_profile", CIV, "txt_username", TV, "txt_birthdate", TV, "txt_gender", TV, "iv_back", IV, "linBlock", LL, "linMessage", LL, "txtUserLocation", TV, "linLikeuser", LL, "like_image_user", IV}},
                {"activity_search_user", new String[]{"txt1", TV, "txt2", TV, "txt3", TV, "relBoxView", RL, "rippleView", "com.skyfishjy.library.RippleBackground", "centerImage", IV, "txtCallingType", TV, "img_call_cancel", IV, "tv_free_user_search", TV, "linAdViewBanner", LL}},
                {"adapter_header_history", new String[]{"imgHeader", CIV, "linHeader", LL, "linRootView", LL}},
                {"block_list_row", new String[]{"block_username", TV, "block_img_prof", CIV, "block_img_unblock", IV, "block_txt_age", TV, "li_background", LL, "block_gender_img", IV}},
                {"bottom_dialog", new String[]{"txt_block_user", TV, "txt_report_user", TV, "txt_cancel", TV}},
                {"chat_history_listing", new String[]{"block_img_prof", CIV, "block_username", TV, "li_profile", LL, "img_on", IV, "last_msg", TV, "txtLastMsgTime", TV}},
                {"fragment_camera_preview", new String[]{"layout_click", LL, "linear_btn_both", LL, "linear_btn_global", LL, "tv_cam_gender_pref", TV, "tv_cam_country_pref", TV, "camera_preview_root", RL, "linVideoChat", LL, "linTxtChat", LL, "imgTxtChat", IV, "imgVideoChat", IV, "txtChat", TV, "txtVideoChat", TV, "linearHistoryBtn", LL, "camera", "com.otaliastudios.cameraview.CameraView"}},
                {"fragment_history", new String[]{"no_data_available", LL, "history_layout", RL, "swipy_refresh_layout", SRL, "rv_history_chat", RV, "txt_history", TV, "linAdViewBanner", LL, "linNoDataAvailable", LL, "txtStartCallingNow", TV, "list_dialogs_chats", "android.widget.ListView"}},
                {"fragment_near_by", new String[]{"layout_loader", RL, "swipe", SRL, "linAdViewBanner", LL, "no_data_available", LL, "nearby_data", RL, "recycle_nearby", RV}},
                {"fragment_notification", new String[]{"layout_loader", RL, "swipe", SRL, "no_data_available", LL, "notification_data", RL, "linAdViewBanner", LL, "recycle_notification", RV}},
                {"fragment_profile", new String[]{"prof_img_fragment", CIV, "layoutHeart", LL, "txtUserHeart", TV, "txtUserLocation", TV, "textView_userName", TV, "tv_gender", TV, "txt_dob", TV, "edit_profile", TV, "layout_block", LL, "layout_share", LL, "layout_faq", LL, "layout_rate", LL, "layout_term", LL, "layout_privacy", LL, "layout_logout", LL, "txtReferCode", TV}},
                {"history_list", new String[]{"block_img_prof", CIV, "block_img_unblock", IV, "block_img_delete", IV, "block_username", TV, "history_txt_number", TV, "txt_country", TV, "li_profile", LL, "li_background_history", LL, "history_gender_image", IV}},
                {"history_list_item", new String[]{"txtChatNow", TV, "block_img_prof", CIV, "block_img_unblock", IV, "block_img_delete", IV, "block_username", TV, "history_txt_number", TV, "txt_country", TV, "li_background_history", LL, "history_gender_image", IV, "imgUser", IV, "cardHistoryItem", CARD}},
                {"item_message_received", new String[]{"text_message_body", "com.vanniktech.emoji.EmojiTextView", "text_message_time", TV}},
                {"item_message_sent", new String[]{"text_message_body", "com.vanniktech.emoji.EmojiTextView", "text_message_time", TV}},
                {"item_progress", new String[]{}},
                {"layout_native_ads", new String[]{"adMainView", RL, "native_banner_ad_view", RL}},
                {"layout_nearby_list", new String[]{"user_img", IV, "user_name", TV, "user_detail", TV, "history_txt_number", TV, "li_background_history", LL, "history_gender_image", IV, "like_btn", CIV, "btn_like", CARD}},
                {"layout_notification", new String[]{"noti_icon", CIV, "noti_title", TV, "noti_message", TV, "noti_type_icon", CIV, "profile_layout", RL}},
                {"left_chat_item", new String[]{"txtLastMsgTime", TV, "showMsg", TV}},
                {"right_chat_item", new String[]{"txtLastMsgTime", TV, "showMsg", TV}},
                {"popup_window_both", new String[]{"b_pop_my_hearts", TV, "layout_pop_both", LL, "layout_pop_female", LL, "layout_pop_male", LL, "radio_both", IV, "radio_male", IV, "radio_female", IV, "btn_pop_b_earnHeart", "android.widget.Button"}},
                {"popup_window_global", new String[]{"txtUserLocation", TV, "g_pop_my_hearts", TV, "layout_pop_global", LL, "layout_pop_india", LL, "img_radio_global", IV, "img_radio_india", IV, "pop_global_earn_hart", "android.widget.Button"}},
                {"rating_dialog", new String[]{"dialog_rating_rating_bar", "android.widget.RatingBar", "dialog_rating_button_positive", TV, "dialog_rating_button_negative", TV}},
                {"report_dialog", new String[]{"txt_fake_gender", TV, "txt_language_violence", TV, "txt_pornographic_behaviour", TV, "txt_other", TV, "txt_cancel", TV}},
                {"fragment_conversation", new String[]{"btn_mic", IV, "btn_speaker", IV, "btn_hang_up", IV, "layout_vcall_surface_user_detail", RL, "giveheart_layout", "android.view.View", "videocall_img_report", IV, "give_heart", IV, "btn_video", IV, "tv_video_call_user_count_heart", TV, "videocall_username", TV, "videocall_txt_location", TV, "txt_age_video", TV, "video_img_user", IV, "video_gender_img", IV, "li_background_video_call", LL}},
        });
    }

    /**
     * The field name in R.layout and the flattened id/class pairs, set once per run through the
     * constructor.
     */
    private final String layout;
    private final String[] views;

    /**
     * The runner passes the two elements of one table row, in order.
     */
    public LayoutsTest(String layout, String[] views) {
        this.layout = layout;
        this.views = views;
    }

    @Test
    public void inflatesWithEachViewTheCodeLooksUp() throws Exception {
        // Wrapping the application in AppTheme makes the layouts' theme attribute references
        // resolve against that theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // getField finds the static field named by the string in the generated R.layout class, and
        // getInt(null) reads it, since no instance is needed for a static field. Inflating with a
        // null parent returns the layout's own root, not attached to anything.
        View root = LayoutInflater.from(context).inflate(R.layout.class.getField(layout).getInt(null), null);
        // Steps two at a time: views[i] is the id name and views[i + 1] its expected class.
        for (int i = 0; i < views.length; i += 2) {
            // findViewById searches the root and all its descendants and returns the first match.
            // If an id appears twice in one layout, only the first view with it is checked.
            View view = root.findViewById(R.id.class.getField(views[i]).getInt(null));
            // The message names the layout and the id, for example "activity_login has no relFb",
            // so a failure points at the exact entry.
            assertNotNull(layout + " has no " + views[i], view);
            // isInstance accepts the loaded class or any subclass of it. On failure the message
            // reports the class actually found.
            assertTrue(layout + ": " + views[i] + " is a " + view.getClass().getName(), Class.forName(views[i + 1]).isInstance(view));
        }
    }
}
