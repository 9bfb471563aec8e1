/*
 * Declares a callback pair that reports a loaded or failed outcome, each carrying an untyped
 * payload.
 */
package add.Native.com.admodule;

public interface ErrorListner {

    void onLoaded(Object mData);
    void onFailed(Object mData);
}
