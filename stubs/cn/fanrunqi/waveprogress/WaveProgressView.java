// Stand-in for WaveProgressView (cn.fanrunqi.waveprogress), which no registry serves: a round
// progress view filled from the bottom up to current/max, with a wave on the water line, and a text
// in the middle.
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int current;
    private int max = 100;
    private String text = "";

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#86CCC3"));
        circlePaint.setColor(Color.parseColor("#22000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(41);
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text != null ? text : "";
        invalidate();
    }

    public void setMaxProgress(int max) {
        this.max = max;
        invalidate();
    }

    /** Text colour ("#AARRGGBB") and size in pixels. */
    public void setText(String color, int size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius, circlePaint);
        float level = max > 0 ? Math.max(0f, Math.min(1f, current / (float) max)) : 0f;
        float waterY = h / 2f + radius - 2 * radius * level;
        float amplitude = level > 0f && level < 1f ? radius / 12f : 0f;
        wavePath.reset();
        wavePath.moveTo(0, waterY);
        for (int x = 0; x <= w; x += 4) {
            wavePath.lineTo(x, (float) (waterY + amplitude * Math.sin(2 * Math.PI * x / Math.max(1, w))));
        }
        wavePath.lineTo(w, h);
        wavePath.lineTo(0, h);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
