package com.hj.cet6.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 导航页：依次显示 assets/guide 中的图片，最后进入主界面
 */
public class GuiderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView;
	private String[] pages;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		setContentView(imageView);
		try {
			pages = getAssets().list("guide");
		} catch (IOException e) {
			pages = new String[0];
		}
		showPage();
	}

	private void showPage() {
		if (page >= pages.length) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		try {
			InputStream in = getAssets().open("guide/" + pages[page]);
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			imageView.setContentDescription("guide " + (page + 1) + "/" + pages.length);
			in.close();
		} catch (IOException e) {
			Log.e("GuiderActivity", "guide/" + pages[page], e);
		}
	}

	@Override
	public void onClick(View v) {
		page++;
		showPage();
	}
}
