/*
 * One-call wrapper: the context and both drawable resource IDs go unchanged to
 * app.push.DrawableUtil.getStateDrawable, and its result is returned as is.
 */
package common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按钮背景：按下时显示另一张图（即 app.push.DrawableUtil.getStateDrawable）
 */
public class DrawableUtil {

	public static Drawable getSelector(Context context, int normalId, int pressedId) {
		return app.push.DrawableUtil.getStateDrawable(context, normalId, pressedId);
	}
}
