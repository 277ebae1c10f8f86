/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the engine that hosts the billing
 * SDK: the game's current Activity, and the message channel to the game's objects, which prints
 * and keeps what it is sent.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as "object.method(message)", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Unlike Unity, which calls the method on the game object, this only prints and records.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity received: " + sent);
        messages.add(sent);
    }
}
