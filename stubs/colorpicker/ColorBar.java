/*
 * Stand-in for the HoloColorPicker library's bars: a horizontal gradient whose touch sets a
 * position from 0 at the left to 1 at the right and tells the picker.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class ColorBar extends View {

	private final Paint paint = new Paint();
	ColorPicker picker;

	ColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setColorPicker(ColorPicker picker) {
		this.picker = picker;
	}

	/** The colours of the gradient, from left to right. */
	abstract int[] gradient();

	abstract void setPosition(float position);

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradient(), null, Shader.TileMode.CLAMP));
		// No handle marks the current position, unlike the library's bars, which draw a round
		// pointer there.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setPosition(Math.max(0, Math.min(1, event.getX() / getWidth())));
		invalidate();
		if (picker != null)
			picker.onBarChanged();
		return true;
	}
}
