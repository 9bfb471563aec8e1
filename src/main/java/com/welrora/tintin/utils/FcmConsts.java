/*
 * Constants naming a push-event action string and its message extra key.
 */
package com.welrora.tintin.utils;

public interface FcmConsts {

    String ACTION_NEW_FCM_EVENT = "new-push-event";
    String EXTRA_FCM_MESSAGE = "message";

}
