/*
 * Static view helpers: fade animations that also switch visibility, access to the AudioManager
 * system service, and loading a round profile photo with Picasso, falling back to a bundled
 * default drawable.
 */
package com.welrora.tintin.webrtc.webrtc_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.welrora.tintin.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuickHelp{

    /**
     * Fades to fully transparent while returning to the original vertical offset, then sets GONE
     * in the end callback so the view gives up its layout space only after the fade.
     */
    public static void animateAndHide(final View view) {
        view.animate()
                .translationY(0)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void animateAndShow(final View view) {
        // The view is made visible before animating, otherwise the fade toward alpha 1 would run
        // on a view that is not drawn.
        view.setVisibility(View.VISIBLE);
        view.animate()
                .translationY(0)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }

    public static void setProfileImage(CircleImageView view,String imageUrl){
        // A null, empty or blank URL loads the default drawable at 200 by 200; a real URL shows
        // that drawable while loading and on failure, and the photo is cropped to 100 by 100.
        if (imageUrl == null || imageUrl.trim().isEmpty())
            Picasso.get().load(R.drawable.icon_menu_profile_default)
                    .resize(200,200).centerCrop().into(view);
        else {
            Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.icon_menu_profile_default)
                    .error(R.drawable.icon_menu_profile_default)
                    .resize(100,100).centerCrop().into(view);
        }
    }
}
