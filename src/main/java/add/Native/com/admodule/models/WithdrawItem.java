/*
 * Holds a message and an untyped data value, both read-only through getters.
 */
package add.Native.com.admodule.models;

public class WithdrawItem {

    private String msg;
    private Object data;

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
