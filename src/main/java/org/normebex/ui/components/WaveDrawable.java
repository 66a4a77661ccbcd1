package org.normebex.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A wavy ring around a centre: {@code points} bumps whose height follows the level between
 * baseRadius and maxRadius, turning slowly while it is updated.
 */
public class WaveDrawable {
    public float baseRadius;
    public float maxRadius;

    private final int points;
    private final Path path = new Path();
    private float amplitude;
    private float rotation;

    public WaveDrawable(int points) {
        this.points = Math.max(3, points);
    }

    public void init() {
        amplitude = 0f;
        rotation = 0f;
        path.reset();
    }

    /** Moves the bumps towards the given level (0..1); speed scales how far they turn. */
    public void update(float level, float speed) {
        amplitude += (level - amplitude) * 0.2f;
        rotation += 0.02f * speed;
    }

    public void draw(float cx, float cy, Canvas canvas, Paint paint) {
        path.reset();
        int steps = points * 8;
        float wave = (maxRadius - baseRadius) * amplitude;
        for (int i = 0; i <= steps; i++) {
            double angle = 2 * Math.PI * i / steps;
            float r = baseRadius + wave * (0.5f + 0.5f * (float) Math.sin(points * angle + rotation * 2 * Math.PI));
            float x = cx + r * (float) Math.cos(angle);
            float y = cy + r * (float) Math.sin(angle);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
