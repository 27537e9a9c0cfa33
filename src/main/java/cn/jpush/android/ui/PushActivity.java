package cn.jpush.android.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.cet6.R;

import app.push.ActionClickListener;
import app.push.BaseAd;
import app.push.CloseClickListener;

/** The message screen: a push message's title, text and image, with its action and close buttons. */
public class PushActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_IMAGE = "image";
    private BaseAd message;

    /** The id of the message that the screen shows. */
    public static String getMessageId(PushActivity activity) {
        return activity.message.slotId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (BaseAd) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (message == null) {
            finish();
            return;
        }
        setContentView(R.layout.push_activity);
        ((TextView) findViewById(R.id.push_title)).setText(message.notificationTitle);
        ((TextView) findViewById(R.id.push_text)).setText(message.notificationText);
        if (getIntent().getBooleanExtra(EXTRA_IMAGE, false) && message.imagePath != null) {
            ((ImageView) findViewById(R.id.push_image)).setImageBitmap(BitmapFactory.decodeFile(message.imagePath));
        }
        findViewById(R.id.push_action).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.push_close).setOnClickListener(new CloseClickListener(this));
    }
}
