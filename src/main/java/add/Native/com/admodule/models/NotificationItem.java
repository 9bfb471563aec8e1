/*
 * Holds an untyped data value; there is no setter, only a getter.
 */
package add.Native.com.admodule.models;

public class NotificationItem {

    private Object data;

    public Object getData() {
        return data;
    }
}
