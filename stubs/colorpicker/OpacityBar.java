/*
 * Stand-in for the HoloColorPicker library's OpacityBar: a bar from clear to the picked colour
 * whose touch sets the alpha.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class OpacityBar extends ColorBar {

	private int opacity = 255;

	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int getOpacity() {
		return opacity;
	}

	void setOpacity(int alpha) {
		opacity = alpha;
		invalidate();
	}

	@Override
	int[] gradient() {
		// The gradient ends at the pure hue with the SVBar ignored, unlike the library's bar,
		// which ends at the picked colour.
		int color = picker == null ? Color.BLACK : picker.getHueColor();
		return new int[] { color & 0x00ffffff, color | 0xff000000 };
	}

	@Override
	void setPosition(float position) {
		opacity = Math.round(255 * position);
	}
}
