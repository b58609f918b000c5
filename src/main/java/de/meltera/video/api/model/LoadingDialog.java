/*
 * A progress dialog that appears only after a delay. showDelayed configures the dialog and posts a
 * show task to a static Handler. cancel removes that task, so a dialog cancelled before the delay
 * never appears.
 */
package de.meltera.video.api.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import de.meltera.video.common.NavUtils;

public class LoadingDialog extends ProgressDialog {
    /**
     * A single Handler shared by all dialogs. It is created at class load and bound to the looper
     * of the thread that loads the class.
     */
    private static Handler handler = new Handler();
    private Runnable showTask;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(showTask);
        super.cancel();
    }

    public static ProgressDialog showDelayed(final Context context, CharSequence title, CharSequence message,
                                             boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, long delay) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        dialog.showTask = new Runnable() {
            @Override
            public void run() {
                // Exceptions while showing are swallowed. findViewById runs after show() so the
                // message view already exists when the default font is applied.
                try {
                    if (context != null) {
                        dialog.show();
                        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                        NavUtils.applyDefaultFont(context, textView);
                    }
                } catch (Exception ex) {}
            }
        };
        // The dialog is returned at once, before it is visible. Only cancel removes the pending
        // show task, because dismiss is not overridden.
        handler.postDelayed(dialog.showTask, delay);

        return dialog;
    }
}
