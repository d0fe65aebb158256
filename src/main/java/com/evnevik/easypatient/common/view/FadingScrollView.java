package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that fades a header in as it scrolls: the fading view's alpha goes from 0 at the
 * top to 1 once the scroll reaches the height of the fading-height view, and the listener hears
 * onVisible each time the header becomes fully opaque.
 */
public class FadingScrollView extends ScrollView {
    private View fadingView;
    private View fadingHeightView;
    private AlphaListener listener;
    private boolean opaque;

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingView(View view) {
        fadingView = view;
        updateAlpha();
    }

    public void setFadingHeightView(View view) {
        fadingHeightView = view;
        updateAlpha();
    }

    public void setListener(AlphaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateAlpha();
    }

    private void updateAlpha() {
        if (fadingView == null) {
            return;
        }
        int height = fadingHeightView == null ? 0 : fadingHeightView.getHeight();
        float alpha;
        if (height <= 0) {
            alpha = getScrollY() > 0 ? 1f : 0f;
        } else {
            alpha = Math.min(1f, getScrollY() / (float) height);
        }
        fadingView.setAlpha(alpha);
        boolean nowOpaque = alpha >= 1f;
        if (nowOpaque && !opaque && listener != null) {
            listener.onVisible();
        }
        opaque = nowOpaque;
    }

    public interface AlphaListener {
        void onVisible();
    }
}
