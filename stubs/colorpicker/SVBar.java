/*
 * Stand-in for the HoloColorPicker library's SVBar: a bar from white through the picked hue to
 * black. Its left half sets the saturation, its right half the value.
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

public class SVBar extends View {

	private final Paint paint = new Paint();
	private ColorPicker picker;
	/** 0 is white, 0.5 the full hue, 1 black. */
	private float position = 0.5f;

	public SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setColorPicker(ColorPicker picker) {
		this.picker = picker;
	}

	float getSaturation() {
		return Math.min(1, position * 2);
	}

	float getValue() {
		return Math.min(1, 2 - position * 2);
	}

	void setSaturationValue(float saturation, float value) {
		position = value < 1 ? 1 - value / 2 : saturation / 2;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int hue = picker == null ? Color.RED : picker.getHueColor();
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[] { Color.WHITE, hue, Color.BLACK },
				null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		position = Math.max(0, Math.min(1, event.getX() / getWidth()));
		invalidate();
		if (picker != null)
			picker.onBarChanged();
		return true;
	}
}
