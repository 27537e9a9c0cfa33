/*
 * Builds button backgrounds that show another image while pressed.
 */
package app.push;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮背景：按下时显示另一张图
 */
public class DrawableUtil {

	public static Drawable getStateDrawable(Context context, int normalId, int pressedId) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(pressedId));
		// The empty state set matches every state, so it must follow the pressed entry; the first
		// matching entry wins.
		drawable.addState(new int[]{}, context.getResources().getDrawable(normalId));
		return drawable;
	}
}
