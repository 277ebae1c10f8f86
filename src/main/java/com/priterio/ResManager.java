/*
 * Looks up drawable resources by name in the game activity's package and returns a decoded Bitmap
 * or a Drawable, through a lazily created shared instance.
 */
package com.priterio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class ResManager {

    public ResManager() {
        mInstance = this;
    }

    public static ResManager mInstance = null;

    /**
     * The constructor stores itself in mInstance, so the bare new here is enough to fill it.
     */
    public static ResManager getInstance() {
        if (mInstance == null) new ResManager();
        return mInstance;
    }

    public static AnimationDrawable dialogAnimation = null;

    public Bitmap getBitmapByID(String name) {
        Bitmap B_tmp = null;
        int id = 0;

        id = getResourcesTnbId(name);

        B_tmp=(BitmapFactory.decodeResource(
            MoActivityInf.gameActivity.getResources(),
            id));
        return B_tmp;
    }


    public Drawable getDrawableByID(String name) {
        Drawable Drawable_tmp = null;
        int id = 0;

        id = getResourcesTnbId(name);

        Drawable_tmp = MoActivityInf.gameActivity.getResources().getDrawable(id);
        return Drawable_tmp;
    }

    public int getResourcesTnbId(String name) {

        // Resolves "drawable/<name>" in the app's package; getIdentifier returns 0 when no such
        // resource exists.
        return MoActivityInf.gameActivity.getResources().getIdentifier("drawable/"+name, null, MoActivityInf.gameActivity.getPackageName());
    }



}
