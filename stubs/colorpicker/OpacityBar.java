/*
 * Stand-in for the HoloColorPicker library's OpacityBar: a bar from clear to the picked colour
 * whose touch sets the alpha.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OpacityBar extends View {

	private final Paint paint = new Paint();
	private ColorPicker picker;
	private int opacity = 255;

	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setColorPicker(ColorPicker picker) {
		this.picker = picker;
	}

	int getOpacity() {
		return opacity;
	}

	void setOpacity(int alpha) {
		opacity = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = picker == null ? Color.BLACK : picker.getHueColor();
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0x00ffffff, color | 0xff000000,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		opacity = Math.round(255 * Math.max(0, Math.min(1, event.getX() / getWidth())));
		invalidate();
		if (picker != null)
			picker.onBarChanged();
		return true;
	}
}
