/*
 * Clickable text span that, when tapped, starts an ACTION_VIEW intent for its URL through the
 * stored context.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字链接：点击时打开网址
 */
public class LinkSpan extends ClickableSpan {
	private final String url;
	private final Context context;

	public LinkSpan(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
