/*
 * Orientation of a native ad's video, or no video at all.
 */
package com.seldara.android.internal.data;

public enum VideoType {
    NO_VIDEO, LANDSCAPE, PORTRAIT
}
