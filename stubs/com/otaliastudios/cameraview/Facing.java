package com.otaliastudios.cameraview;

/** STAND-IN for CameraView 1.x (a camera device; only 2.x, with another API, is served): a blank FrameLayout that keeps its facing and whether the camera is open; with a lifecycle owner it opens on resume and closes on pause. */
public enum Facing {
    BACK, FRONT
}
