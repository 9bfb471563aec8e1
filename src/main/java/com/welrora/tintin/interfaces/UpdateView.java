/*
 * View callbacks that refresh the list, report a clicked position and report the scroll status.
 */
package com.welrora.tintin.interfaces;

public interface UpdateView {
    void doUpdateList();

    void itemClickListener(int position);

    void scrollDirection(int status);
}
