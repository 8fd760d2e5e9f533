/*
 * A title bar view built from the k_title layout. The constructor finds the back control and the
 * title text once, and the setters change the title and what the back control does.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.R;
import cmcm.com.keyboard.themeapk.base.LayoutResources;

/**
 * Title bar: a back control and a title text, inflated from k_title.
 */
public class KTitle extends RelativeLayout {

    private final View backView;
    private final TextView titleView;

    public KTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutResources.k_title, this, true);
        backView = findViewById(R.id.k_title_back);
        titleView = findViewById(R.id.k_title_text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /** The back control calls the listener's onBackClick. */
    public void setonBackListener(final BackListener listener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }
}
