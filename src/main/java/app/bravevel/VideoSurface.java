/*
 * Contract for a drawable video element exposing size, progress, hit-testing, tag and scale.
 */
package app.bravevel;

import android.graphics.Canvas;

public interface VideoSurface {
     float getWidth();

     float getHeight();

    void setProgress(int progress, int duration, float scaleX);

    void draw(Canvas canvas);

    boolean isHit(int x, int y);

    <T> T getTag();

    int getCurrentPosition();

    float getScale();
}
