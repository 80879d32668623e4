/*
 * Holds one bitmap together with an optional asset name and two float buffers for a renderer to
 * fill. A named actor gets its bitmap only when load reads the matching asset. A bitmap actor gets
 * it from the constructor and has a null name. release recycles the bitmap and drops it, so
 * getWidth and getHeight then report 0.
 */
package jp.obdeTia;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

/**
 * One image: an atlas loaded from the assets as "img/" + name + ".png", or a bitmap made at run
 * time (text, captured screens).
 */
public class Actor {
    public final String name;
    public Bitmap bitmap;
    public FloatBuffer vertexBuffer;
    public FloatBuffer colorBuffer;

    /**
     * A named actor has no bitmap until load runs, so its size reads 0 before that.
     */
    public Actor(String name) {
        this.name = name;
    }

    /**
     * The name stays null, so load must not be called on this actor: it would look for the asset
     * "img/null.png".
     */
    public Actor(Bitmap bitmap) {
        this.name = null;
        this.bitmap = bitmap;
    }

    /**
     * A missing file is logged and leaves the actor without a bitmap; the renderer then skips it.
     */
    public void load(AssetManager assets) {
        try {
            InputStream in = assets.open("img/" + name + ".png");
            try {
                // The stream is closed in the finally block even if decoding throws.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.log("Actor", name, e);
        }
    }

    /**
     * Clearing the field after recycling makes a second call do nothing.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
