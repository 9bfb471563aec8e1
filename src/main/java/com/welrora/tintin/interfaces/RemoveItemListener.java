/*
 * Callback that carries the position of an item the user asked to remove.
 */
package com.welrora.tintin.interfaces;

public interface RemoveItemListener {
     void onItemRemove(int position);
}
