// Stand-in for the line colour picker library uz.shift.colorpicker (not served on Maven Central):
// draws its colours as a row of cells, the chosen one marked; a touch picks the cell under it.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = {Color.WHITE};
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        float mark = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            boolean chosen = colors[i] == selectedColor;
            canvas.drawRect(i * cell, chosen ? 0 : mark, (i + 1) * cell, getHeight() - (chosen ? 0 : mark), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int i = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
            int color = colors[Math.max(0, Math.min(colors.length - 1, i))];
            if (color != selectedColor) {
                setSelectedColor(color);
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
