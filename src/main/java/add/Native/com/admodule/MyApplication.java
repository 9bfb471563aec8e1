/*
 * Keeps a static reference to the running Application, set in onCreate, so other code can reach
 * it.
 */
package add.Native.com.admodule;

import android.app.Application;

public class MyApplication extends Application {
    public static MyApplication myInstance;

    public static synchronized MyApplication getMyInstance() {
        return myInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myInstance = this;
    }
}
