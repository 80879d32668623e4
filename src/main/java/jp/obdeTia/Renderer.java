/*
 * Draws the game's shapes, images and text onto one offscreen bitmap through a Canvas. Drawing
 * state such as colour, blend, flip, offset, scale and font lives in fields that the setters
 * change and every later draw reads. Each draw call goes through begin, which saves the canvas and
 * applies offset and then scale, and it ends with canvas.restore, so transforms never carry over
 * between calls. fillPaint and imagePaint reset and return one shared Paint, so each draw call
 * reconfigures the paint the previous call used. beginFrame clears to the clear colour and counts
 * waitFrames down, once per frame.
 */
package jp.obdeTia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * Not the game's original renderer: a plain one that draws with android.graphics.Canvas into one
 * frame bitmap of the game's size (GameContext.screenWidth x screenHeight), which the game view
 * shows scaled to fit. Images are drawn with their top-left corner at (x, y), tinted by the
 * current colour (0..255 per channel).
 */
public class Renderer {
    /**
     * Sized from GameContext.screenWidth and screenHeight, cast to int, only when the renderer is
     * built.
     */
    public Bitmap frame;
    final Canvas canvas;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int frameRate = 30;
    /** Frames to wait before drawing again. */
    public int waitFrames;
    public int fontSize = 20;
    public String fontName;
    public float fontSpacing;
    public static int layer;
    /** Bitmaps of text strings, by the index textIndex gives. */
    public Actor[] textTextures = new Actor[0];
    /**
     * Keys are fontSize, a space and then the text, so one string at two sizes gets two bitmaps;
     * this class never removes entries.
     */
    final HashMap<String, Integer> textIndexes = new HashMap<String, Integer>();

    /**
     * The current tint and alpha, each kept in 0..255 by clamp; with all three colours at 255,
     * images are drawn untinted.
     */
    int red = 255;
    int green = 255;
    int blue = 255;
    int alpha = 255;
    int clearColor = Color.BLACK;
    int blendMode;
    int flip;
    float offsetX;
    float offsetY;
    float scaleCenterX;
    float scaleCenterY;
    float scaleX = 1f;
    float scaleY = 1f;

    public Renderer() {
        frame = Bitmap.createBitmap((int) GameContext.screenWidth, (int) GameContext.screenHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        textPaint.setColor(Color.WHITE);
    }

    void beginFrame() {
        // Counts down without going below 0; the frame is cleared whatever the count.
        if (waitFrames > 0) {
            waitFrames--;
        }
        canvas.drawColor(clearColor);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setColor(float r, float g, float b, float a) {
        // Values are cast and clamped rather than scaled from 0..1, so 1.7 becomes 1 and 300
        // becomes 255.
        red = clamp(r);
        green = clamp(g);
        blue = clamp(b);
        alpha = clamp(a);
    }

    public void setClearColor(float r, float g, float b, float a) {
        // Color.argb takes alpha first, so the arguments are reordered here.
        clearColor = Color.argb(clamp(a), clamp(r), clamp(g), clamp(b));
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        setClearColor(r, g, b, a);
    }

    /** 1 adds the colours; any other mode draws normally. */
    public void setBlendMode(int mode) {
        blendMode = mode;
    }

    public void setBlend(int mode) {
        setBlendMode(mode);
    }

    public void setDrawMode(int mode) {
        setBlendMode(mode);
    }

    /** 0 none, 1 upside down, 2 mirrored, 5 both, 4 and 6 turned a quarter right and left. */
    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /** Scales later drawing about (centerX, centerY); 100 is full size. */
    public void setScale(float centerX, float centerY, float percentX, float percentY) {
        scaleCenterX = centerX;
        scaleCenterY = centerY;
        // For example, percentX 50 gives scaleX 0.5; begin skips the scale step only when both
        // factors are exactly 1.
        scaleX = percentX / 100f;
        scaleY = percentY / 100f;
    }

    public void setFont(String name, float spacing) {
        fontName = name;
        fontSpacing = spacing;
    }

    /**
     * Each actor's texture coordinates; a Canvas draws from the bitmap's own pixels, so the
     * coordinates need no setting here.
     */
    public void setTexCoords(Actor actor, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {
    }

    /**
     * Bitmaps are kept while the game runs, so there is nothing to reload.
     */
    public void reloadTextures() {
    }

    public void fillRect(float x, float y, float w, float h) {
        begin();
        canvas.drawRect(x, y, x + w, y + h, fillPaint());
        canvas.restore();
    }

    public void fillPolygon(float[] points, int count) {
        // points holds count x,y pairs, so it needs 2*count values; with count 3 it reads
        // points[0..5]. The first pair starts the path, the loop adds the rest from pair 1, and
        // close joins the last pair back to the first.
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(points[i * 2], points[i * 2 + 1]);
        }
        path.close();
        begin();
        canvas.drawPath(path, fillPaint());
        canvas.restore();
    }

    public void drawImage(Actor image, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
        if (image == null || image.bitmap == null) {
            return;
        }
        begin();
        // Flips turn about the centre of the destination rectangle, so the image stays in place;
        // for example, x 10 and w 20 give cx 20. The flip follows begin, so it applies inside the
        // offset and the scale, and any other flip value draws the image as it is.
        if (flip != 0) {
            float cx = x + w / 2f;
            float cy = y + h / 2f;
            if (flip == 1) {
                canvas.scale(1f, -1f, cx, cy);
            } else if (flip == 2) {
                canvas.scale(-1f, 1f, cx, cy);
            } else if (flip == 5) {
                canvas.scale(-1f, -1f, cx, cy);
            } else if (flip == 4) {
                canvas.rotate(90f, cx, cy);
            } else if (flip == 6) {
                canvas.rotate(-90f, cx, cy);
            }
        }
        // Source coordinates are cut to int, so sx 1.9 reads from pixel column 1, and the source
        // rectangle is stretched to fill the w by h destination.
        canvas.drawBitmap(image.bitmap, new Rect((int) sx, (int) sy, (int) (sx + sw), (int) (sy + sh)), new RectF(x, y, x + w, y + h), imagePaint());
        canvas.restore();
    }

    public void drawTexture(Actor image, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
        drawImage(image, x, y, w, h, sx, sy, sw, sh);
    }

    /**
     * Maps the source rectangle onto four corners, given as x,y pairs in the order left-top,
     * left-bottom, right-bottom, right-top of the source.
     */
    public void drawImageQuad(Actor image, float[] quad, float sx, float sy, float sw, float sh) {
        if (image == null || image.bitmap == null) {
            return;
        }
        // The corners are listed in the same order as quad, so setPolyToPoly maps each onto its
        // partner; with sx 0, sy 0, sw 10 and sh 20 they are 0,0 0,20 10,20 10,0. quad needs 8
        // values.
        float[] source = {sx, sy, sx, sy + sh, sx + sw, sy + sh, sx + sw, sy};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(source, 0, quad, 0, 4);
        begin();
        // The matrix is concatenated after begin, so it applies inside the offset and the scale;
        // the clip, set in source space, keeps the rest of the bitmap out of the quad.
        canvas.concat(matrix);
        canvas.clipRect(sx, sy, sx + sw, sy + sh);
        // Drawing the whole bitmap at 0,0 puts each pixel at its source position, and the matrix
        // then moves it onto the quad.
        canvas.drawBitmap(image.bitmap, 0f, 0f, imagePaint());
        canvas.restore();
    }

    public void drawTextureQuad(Actor image, float[] quad, float sx, float sy, float sw, float sh) {
        drawImageQuad(image, quad, sx, sy, sw, sh);
    }

    public void drawString(String text, float x, float y) {
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.argb(alpha, red, green, blue));
        begin();
        // y is the top of the text, but drawText takes a baseline, so fontSize is added to move
        // the text down by about one line.
        canvas.drawText(text, x, y + fontSize, textPaint);
        canvas.restore();
        // Reset to white because textIndex draws with the same textPaint, so its bitmaps come out
        // white and imagePaint can tint them.
        textPaint.setColor(Color.WHITE);
    }

    public float measureText(String text, String font) {
        textPaint.setTextSize(fontSize);
        // The width in pixels at the current fontSize, with no offset or scale applied.
        return textPaint.measureText(text);
    }

    /**
     * The index in textTextures of a white bitmap of the text at the current font size, made on
     * first use.
     */
    public int textIndex(String text, String font) {
        String key = fontSize + " " + text;
        Integer index = textIndexes.get(key);
        // On a hit the stored index comes back at once, so each text and size pair is rendered
        // only once.
        if (index != null) {
            return index;
        }
        textPaint.setTextSize(fontSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Both sizes are rounded up and kept at least 1 because createBitmap rejects a zero size;
        // an empty string gives a 1 pixel wide bitmap.
        int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so drawing at -ascent puts the baseline one ascent down, and the
        // tallest glyphs start at the top row.
        new Canvas(bitmap).drawText(text, 0f, -metrics.ascent, textPaint);
        // The array grows by one copy per new text, so the new index equals the old length and
        // earlier indexes stay valid.
        Actor[] grown = new Actor[textTextures.length + 1];
        System.arraycopy(textTextures, 0, grown, 0, textTextures.length);
        grown[textTextures.length] = new Actor(bitmap);
        textTextures = grown;
        textIndexes.put(key, textTextures.length - 1);
        return textTextures.length - 1;
    }

    /** Saves the canvas and applies the offset and the scale. */
    void begin() {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (scaleX != 1f || scaleY != 1f) {
            canvas.scale(scaleX, scaleY, scaleCenterX, scaleCenterY);
        }
    }

    Paint fillPaint() {
        // reset clears any colour filter or xfermode left by the previous draw, because fills and
        // images share this one Paint.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(alpha, red, green, blue));
        applyBlend();
        return paint;
    }

    Paint imagePaint() {
        paint.reset();
        paint.setFilterBitmap(true);
        paint.setAlpha(alpha);
        // Images are tinted only when a channel is below 255. LightingColorFilter multiplies each
        // channel, so a colour of 255,128,0 keeps red, about halves green and removes blue.
        if (red != 255 || green != 255 || blue != 255) {
            paint.setColorFilter(new LightingColorFilter(Color.rgb(red, green, blue), 0));
        }
        applyBlend();
        return paint;
    }

    void applyBlend() {
        // Only mode 1 sets ADD; the paint was just reset, so any other mode draws with the normal
        // source-over.
        if (blendMode == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
    }

    static int clamp(float value) {
        // The cast truncates toward zero before clamping, so -0.5 becomes 0 and 254.9 becomes 254.
        return Math.max(0, Math.min(255, (int) value));
    }
}
