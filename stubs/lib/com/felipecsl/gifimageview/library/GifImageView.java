// Stand-in for gifimageview's GifImageView (not served): an ImageView that shows the first frame
// of GIF bytes and, while animating, plays the GIF with android.graphics.Movie.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the first frame of the given GIF bytes and, while animating, draws it with
 * android.graphics.Movie in onDraw, scaled to fit and centred whatever the scale type; the
 * library's GifImageView instead decodes frames on a background thread and sets each one as the
 * image bitmap.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private boolean animating;
    private long startTime;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the GIF file's bytes and shows its first frame. */
    public void setBytes(byte[] bytes) {
        movie = null;
        if (bytes == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(first);
        try {
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            movie = null;
        }
    }

    public void startAnimation() {
        animating = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (!animating || m == null || m.duration() <= 0 || m.width() <= 0 || m.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int time = (int) ((SystemClock.uptimeMillis() - startTime) % m.duration());
        m.setTime(time);
        float sx = (float) getWidth() / m.width();
        float sy = (float) getHeight() / m.height();
        float scale = Math.min(sx, sy);
        canvas.save();
        canvas.translate((getWidth() - m.width() * scale) / 2f, (getHeight() - m.height() * scale) / 2f);
        canvas.scale(scale, scale);
        m.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
