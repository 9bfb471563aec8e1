/*
 * Holds an untyped data value, exposed read-only through one getter.
 */
package add.Native.com.admodule.models;

public class CoinHistoryItem {

    private Object data;

    public Object getData() {
        return data;
    }
}
