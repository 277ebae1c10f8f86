package com.priterio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import com.priterio.ui.MScreen;

import java.security.SecureRandom;

/**
 * Sends an SMS when run and registers receivers for its sent and delivered results.
 */
final class SmsSender implements Runnable {

    /**
     * Name of the extra carrying the request token of a sent result.
     */
    static final String EXTRA_REQUEST_TOKEN = "request_token";

    /**
     * Token attached to the sent result intent of this process.
     */
    static final String requestToken = Long.toHexString(new SecureRandom().nextLong())
            + Long.toHexString(new SecureRandom().nextLong());

    /**
     * The MoActivity running this thread.
     */
    MoActivity activity;

    /**
     * Receives result of sending SMS.
     */
    private BroadcastReceiver sentReceiver = null;

    /**
     * Receiver receives result of delivering SMS.
     */
    private BroadcastReceiver deliveredReceiver = null;

    /**
     * Destination address of SMS sending.
     */
    private String destAddress;

    /**
     * Text to send of SMS sending.
     */
    private String messageText;

    /**
     * Create an object that sends an SMS in the run thread.
     *
     * @param destAddress Destination address of the SMS.
     * @param messageText Text string to send of SMS.
     * @param activity Application activity that starts sending the SMS.
     */
     public SmsSender(String destAddress, String messageText, MoActivity activity) {
        this.destAddress = destAddress;
        this.messageText = messageText;
        this.activity = activity;
    }

    /**
     * Unregister the result and the delivery receivers.
     */
    public final void unregisterReceivers(){
        // Only receivers created in run are registered, so only those are unregistered.
        if(sentReceiver != null)
            activity.unregisterReceiver(sentReceiver);

        if(deliveredReceiver != null)
            activity.unregisterReceiver(deliveredReceiver);
    }//unregisterReceivers

    /**
     * Run the thread sending an SMS.
     */
    public final void run() {

        try {

            MScreen.getMScreen().MoHandler.sendEmptyMessage(3);

            // ---send a text message---
            String DEST = this.destAddress;
            String MESG = this.messageText;

            // The sent intent is limited to this package and carries the process token.
            // SmsSentReceiver ignores SMS_SENT broadcasts without that token.
            Intent sentIntent = new Intent("SMS_SENT");
            sentIntent.setPackage(this.activity.getPackageName());
            sentIntent.putExtra(EXTRA_REQUEST_TOKEN, requestToken);
            // FLAG_UPDATE_CURRENT makes an existing pending intent carry the current extras.
            PendingIntent piSent = PendingIntent.getBroadcast(this.activity, 0,
                    sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Same request code as piSent, but a different action, so this is a separate
            // PendingIntent.
            PendingIntent piDelivered = PendingIntent.getBroadcast(this.activity,
                    0, new Intent("SMS_DELIVERED"), 0);

            // ---register receivers---

            if(this.sentReceiver == null){
                this.sentReceiver = new SmsSentReceiver(this);
                this.activity.registerReceiver(sentReceiver, new IntentFilter(
                        "SMS_SENT"));
            }

            if(this.deliveredReceiver == null){
                this.deliveredReceiver = new SendResultReceiver();

                this.activity.registerReceiver(deliveredReceiver, new IntentFilter(
                        "SMS_DELIVERED"));
             }
              SmsManager.getDefault().sendTextMessage(DEST, null, MESG, piSent, piDelivered);

        } catch (final Exception e) {

            // Any exception, including from registration, posts message 1 instead of sending.
            MScreen.getMScreen().MoHandler.sendEmptyMessage(1);
        }
    }
}
