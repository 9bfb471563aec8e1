/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package add.Native.com.admodule.models;

public class InfoItem {
}
