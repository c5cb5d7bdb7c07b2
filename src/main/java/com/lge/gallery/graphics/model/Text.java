package com.lge.gallery.graphics.model;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lge.gallery.graphics.texture.Texture;

/**
 * The class for draw text to texture.
 */
public class Text {
    
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private Texture mTexture;
    
    /**
     * Constructor.<br>
     * This make bitmap and canvas for write text.
     * @param bgColor Canvas background color.
     * @param width Texture width.
     * @param height Texture height.
     */
    public Text(int bgColor, int width, int height) {
        // ARGB_8888 keeps an alpha channel, so a transparent bgColor gives the texture a
        // transparent background.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = setBitmap(mBitmap);
        if (canvas != null) {
            canvas.drawColor(bgColor);
        }
    }
    
    /**
     * The method for write text to canvas.
     * @param message Text for write.
     * @param textSize Text size to use when text to canvas.
     * @param textColor Text color to use when word drawing.
     */
    public void setText(String message, int textSize, int textColor) {
        // Must be called before createTexture, which recycles the bitmap. Text is drawn over
        // whatever is already on the bitmap; earlier text is not cleared.
        if (mBitmap != null && message != null) {
            float width = mBitmap.getWidth();
            float height = mBitmap.getHeight();
            //draw message to texture
            drawText(mCanvas, message, width, height, textSize, textColor);
        }
    }
      
    /**
     * Draw a message on the canvas
     * @param canvas Canvas that writes text.
     * @param message Text for write.
     * @param width Canvas width.
     * @param height Canvas height.
     * @param textSize Text size to use when text to canvas.
     * @param textColor Text color to use when text to canvas.
     */
    private void drawText(Canvas canvas, String message, float width, float height,
                                int textSize, int textColor) {
        if (canvas != null) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // The blur radius scales with size: textSize 32 gives 2. SOLID keeps the glyph opaque
            // and adds a soft halo outside it.
            float blurRadius = textSize / 16.0f;
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));

            Rect bounds = new Rect();
            // The bounds are measured on the full message, not on the ellipsized one.
            paint.getTextBounds(message, 0, message.length(), bounds);
            String ellipsizedMessage = TextUtils.ellipsize(message, paint, width, TextUtils.TruncateAt.END).toString();
            // With centered alignment, x is the middle of the bitmap. A baseline at (textHeight +
            // height) / 2 centres the text vertically: height 64 and text height 20 put the
            // baseline at 42.
            canvas.drawText(ellipsizedMessage, width / 2.0f, (bounds.height() + height) / 2.0f, paint);
        }
    }
    
    /**
     * Set bitmap to canvas.
     * @param bitmap bitmap that wanted for canvas.
     * @return New canvas containing bitmap.
     */ 
    private Canvas setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        
        this.mCanvas = new Canvas();
        this.mCanvas.setBitmap(mBitmap);
        
        return this.mCanvas;
    }

    /**
     * Make a texture using the bitmap using the Text initializer.<br>
     * Recycle the bitmap when done.
     * @return The texture created.
     */
    public Texture createTexture() {
        // The bitmap is recycled after the upload, so this can be called only once and setText
        // cannot follow it.
        mTexture = Texture.createTextureWithBitmap(mBitmap);
        mBitmap.recycle();
        return mTexture;
    }

}
