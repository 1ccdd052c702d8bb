/*
 * A BasePopupWindow offering two choices, change another and close. Each choice dismisses the
 * pop-up and then notifies an optional listener. The static show method builds a fresh pop-up on
 * each call and anchors it above or below a view. Touches outside dismiss it, and its background
 * is transparent. The listener field is read when a choice is clicked, so setting it after
 * construction, as show does, still works.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.widget.listener.SelectPickPopListener;

import razerdp.basepopup.BasePopupWindow;

public class SelectPickPopView extends BasePopupWindow {

    private SelectPickPopListener selectPickPopListener;

    public void setSelectPickPopListener(SelectPickPopListener selectPickPopListener) {
        this.selectPickPopListener = selectPickPopListener;
    }

    public SelectPickPopView(Context context) {
        super(context);
        // BasePopup 3.x does not ask for the content itself: it is set here, before the lookups.
        setContentView(onCreateContentView());
        changeNextTv = findViewById(R.id.midas_change_another_tv);
        notShowTv = findViewById(R.id.midas_close_tv);
        // Clicks count only while the pop-up is showing, and it is dismissed before the listener
        // runs.
        changeNextTv.setOnClickListener((v) -> {
            if (isShowing()) {
                dismiss();
                if (selectPickPopListener != null) {
                    selectPickPopListener.toChangeAnother();
                }
            }
        });
        notShowTv.setOnClickListener((v) -> {
            if (isShowing()) {
                dismiss();
                if (selectPickPopListener != null) {
                    selectPickPopListener.toClose();
                }
            }
        });
    }

    public static void show(View anchorView, boolean pickOrientationTop, SelectPickPopListener selectPickPopListener) {
        // With a null anchor nothing is shown and the listener is never called.
        if (anchorView != null) {
            SelectPickPopView selectPickPopView = new SelectPickPopView(anchorView.getContext());
            selectPickPopView.setSelectPickPopListener(selectPickPopListener);
            // TOP or BOTTOM gravity places the pop-up above or below the anchor.
            selectPickPopView.setPopupGravity(pickOrientationTop ? Gravity.TOP : Gravity.BOTTOM)
                    .setOutSideDismiss(true)
                    .setBackgroundColor(Color.TRANSPARENT)
                    .showPopupWindow(anchorView);
        }
    }

    // Called by the constructor; BasePopup 3.x has no such method to override.
    public View onCreateContentView() {
        return createPopupById(R.layout.midas_select_pick_pop_view);
    }

    private TextView changeNextTv;

    private TextView notShowTv;
}
