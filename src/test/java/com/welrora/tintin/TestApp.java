package com.welrora.tintin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

// The host's part that a phone has and Robolectric doesn't: a signed package and the manifest's
// content providers. Robolectric runs the app as this subclass of App (its Test<Application> rule).
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The package is given a signature before App.onCreate runs, so anything it reads about
        // the package already sees one. The providers are set up after it, once the application
        // exists.
        PackageInfo packageInfo = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        packageInfo.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
        super.onCreate();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
