/*
 * Stand-in for the HoloColorPicker library's SVBar: a bar from white through the picked hue to
 * black. Its left half sets the saturation, its right half the value.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class SVBar extends ColorBar {

	/** 0 is white, 0.5 the full hue, 1 black. */
	private float position = 0.5f;

	public SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	int[] gradient() {
		return new int[] { Color.WHITE, picker == null ? Color.RED : picker.getHueColor(), Color.BLACK };
	}

	@Override
	void setPosition(float position) {
		this.position = position;
	}
}
