package com.fenmeria.util.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's sliding up panel, with its states as the top-level PanelState and a listener list
 * screens add to directly (mPanelSlideListeners).
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    /**
     * Told while the panel slides and when its state changes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, com.fenmeria.util.slidinguppanel.PanelState previousState,
                                 com.fenmeria.util.slidinguppanel.PanelState newState);
    }

    public final List<PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();

    public SlidingUpPanelLayout(Context context) {
        super(context);
        forwardEvents();
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        forwardEvents();
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        forwardEvents();
    }

    private static com.fenmeria.util.slidinguppanel.PanelState toPanelState(
            com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState state) {
        return state == null ? null : com.fenmeria.util.slidinguppanel.PanelState.valueOf(state.name());
    }

    private void forwardEvents() {
        super.addPanelSlideListener(new com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                for (PanelSlideListener listener : mPanelSlideListeners) {
                    listener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState previousState,
                                            com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState newState) {
                for (PanelSlideListener listener : mPanelSlideListeners) {
                    listener.onPanelStateChanged(panel, toPanelState(previousState), toPanelState(newState));
                }
            }
        });
    }

    // The library's own state type is also named PanelState, and inside this subclass that name
    // means the library's, so the app's type is written out in full.
    public void setPanelState(com.fenmeria.util.slidinguppanel.PanelState state) {
        super.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.valueOf(state.name()));
    }
}
