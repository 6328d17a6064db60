/*
 * Shows a full-screen popup with a title, a progress bar and a percent label that follow download
 * progress events from the default EventBus. The window subscribes when built and again in toggle
 * when needed, and dismiss unsubscribes. So it reacts to events from construction until the first
 * dismiss, and again after each toggle that shows it.
 */
package com.nortatra.business.view.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortatra.business.R;
import com.nortatra.business.event.DownloadProgressEvent;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener {
    ProgressBar progressBar;
    TextView tvProgress;
    private LayoutInflater inflater;
    private View contentView;

    private TextView tvTitle;
    private DownloadPopupWindow.ActionListener listener;

    public interface ActionListener {
        void onAction();
    }

    public DownloadPopupWindow(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_download_apk, null);

        setContentView(contentView);
        initViews(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews(View contentView) {
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvProgress = (TextView) contentView.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        // Registering here means progress events arrive even before the popup is first shown.
        EventBus.getDefault().register(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void toggle(View view) {
        if (!this.isShowing()) {
            // Re-registers after an earlier dismiss unregistered it; EventBus rejects a duplicate
            // registration, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(final DownloadProgressEvent event) {
        // The update is posted to the progress bar's thread; TimerTask serves only as a Runnable
        // here.
        progressBar.post(new TimerTask() {
            @Override
            public void run() {
                // Multiplying in long before dividing keeps precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25. total must be nonzero.
                progressBar.setProgress((int) (event.downloaded * 100L / event.total));
                tvProgress.setText(event.downloaded * 100L / event.total + "%");
                // Closes once the computed percent reaches 100.
                if (event.downloaded * 100L / event.total == 100L){
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unsubscribing here pairs with the registration in the constructor or in toggle.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        listener.onAction();
        dismiss();
    }
}
