/*
 * Bridges calls from Unity scripts to the payment library. Initialisation builds MoActivityInf
 * once on the UI thread and registers a runnable that reports purchases back to a named Unity
 * object; the purchase call opens MoActivity in a new task.
 */
package com.priterio;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class TNBUnityConnector
{
    private static final String TAG = "PAYSDK";
    private Activity activity = UnityPlayer.currentActivity;
    public MoActivityInf MoInf ;

    public void TNBInitLib(String messageObjectName)
    {
        final String targetObject = messageObjectName;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Guards against re-creating the library when init is called again.
                if(MoInf == null) {
                MoInf = new MoActivityInf(activity);
                UpdateGameRunnable runn = new UpdateGameRunnable(targetObject);
                MoInf.setUpdateGameThread(runn);
                }
            }
        });
    }

    public void TNBShowPurchase()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Intent toActivity = new Intent(activity, MoActivity.class);
                toActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(toActivity);
            }
        });
    }

    class UpdateGameRunnable implements Runnable {
        private String gameObjectName;

        public UpdateGameRunnable(String objName) {
            gameObjectName = objName;
        }

        /**
         * The getters clear after reading, so a purchase of item "gem" with quantity 100 sends
         * "gem:100" once, and a second run sends ":0".
         */
        public void run() {
            String itemId = MoInf.getUnitType();
            long quantity = MoInf.getUnitValue();
            String messagesent = String.valueOf(itemId) + ":" + String.valueOf(quantity);
            UnityPlayer.UnitySendMessage(gameObjectName, "OnReceiveMessage", messagesent);
        }
    }
}
