// Stand-in helper shared by the five ad-network SDK stand-ins: a plain placeholder that shows an ad on screen.
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows "<network> <type>" on a solid colour of its network and a "close" word. Reports the exposure just after
 * it is attached to a window, a click when its body is tapped, the close when the close word is tapped and,
 * for a video still on screen, the video's end one second after the exposure.
 */
public class StandInAdView extends FrameLayout {

    /** The material image of every stand-in ad, on the stand-in server. */
    public static final String IMAGE_URL = "https://adsense-api.example/stand-in/ad.png";

    public interface Listener {
        default void onShow() {
        }

        default void onClick() {
        }

        default void onClose() {
        }

        default void onVideoComplete() {
        }
    }

    private final Listener listener;
    private final boolean video;
    private final Runnable videoEnd;
    private boolean shown;

    public StandInAdView(Context context, String network, String type, boolean video, Listener listener) {
        super(context);
        this.listener = listener == null ? new Listener() { } : listener;
        this.video = video;
        this.videoEnd = this.listener::onVideoComplete;
        setBackgroundColor(Color.HSVToColor(new float[]{Math.abs(network.hashCode() % 360), 0.5f, 0.45f}));
        setMinimumHeight(120);
        TextView label = new TextView(context);
        label.setText(network + " " + type);
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            this.listener.onClose();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> this.listener.onClick());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            return;
        }
        shown = true;
        // reported after the show call that put the ad on screen has returned, as a network's own screen does
        post(() -> {
            listener.onShow();
            if (video) {
                postDelayed(videoEnd, 1000);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // a video closed or taken off the screen before its end reports no end
        removeCallbacks(videoEnd);
        super.onDetachedFromWindow();
    }

    /** Covers the activity's content with the ad, as a full-screen ad does. */
    public static StandInAdView showFullScreen(Activity activity, String network, String type, boolean video, Listener listener) {
        StandInAdView view = new StandInAdView(activity, network, type, video, listener);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }
}
