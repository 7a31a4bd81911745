/*
 * Stand-in for the HoloColorPicker library, which no registry serves: a hue ring whose touch
 * picks the hue, with an SVBar for saturation and value and an OpacityBar for alpha. The centre
 * shows the old colour on its left half and the new one on its right half.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

	private static final int[] HUES = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN,
			Color.YELLOW, Color.RED };
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float hue;
	private int oldCenterColor, newCenterColor;
	private SVBar svBar;
	private OpacityBar opacityBar;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void addSVBar(SVBar bar) {
		svBar = bar;
		bar.setColorPicker(this);
	}

	public void addOpacityBar(OpacityBar bar) {
		opacityBar = bar;
		bar.setColorPicker(this);
	}

	public void setOldCenterColor(int color) {
		oldCenterColor = color;
		invalidate();
	}

	public void setNewCenterColor(int color) {
		newCenterColor = color;
		invalidate();
	}

	/** Moves the ring and the bars to the given colour. */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		if (svBar != null)
			svBar.setSaturationValue(hsv[1], hsv[2]);
		if (opacityBar != null)
			opacityBar.setOpacity(Color.alpha(color));
		setNewCenterColor(color);
	}

	/** The colour made of the ring's hue, the SVBar's saturation and value and the bar's alpha. */
	public int getColor() {
		float saturation = svBar == null ? 1 : svBar.getSaturation();
		float value = svBar == null ? 1 : svBar.getValue();
		int alpha = opacityBar == null ? 255 : opacityBar.getOpacity();
		return Color.HSVToColor(alpha, new float[] { hue, saturation, value });
	}

	int getHueColor() {
		return Color.HSVToColor(new float[] { hue, 1, 1 });
	}

	void onBarChanged() {
		setNewCenterColor(getColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.8f;
		ringPaint.setStrokeWidth(radius * 0.2f);
		ringPaint.setShader(new SweepGradient(cx, cy, HUES, null));
		// No pointer marks the picked hue on the ring, unlike the library, which draws a round
		// handle on it.
		canvas.drawCircle(cx, cy, radius, ringPaint);
		RectF center = new RectF(cx - radius / 2, cy - radius / 2, cx + radius / 2, cy + radius / 2);
		centerPaint.setColor(oldCenterColor);
		canvas.drawArc(center, 90, 180, true, centerPaint);
		centerPaint.setColor(newCenterColor);
		canvas.drawArc(center, 270, 180, true, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch sets the hue, whether down, move or up, and anywhere in the view, unlike the
		// library, which only follows a drag that starts on the ring or its pointer.
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		// The sweep runs clockwise from red through magenta, so the hue runs against the angle.
		hue = (float) ((360 - angle) % 360);
		if (svBar != null)
			svBar.invalidate();
		if (opacityBar != null)
			opacityBar.invalidate();
		onBarChanged();
		return true;
	}
}
