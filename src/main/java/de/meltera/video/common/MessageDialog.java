/*
 * Shows a non-cancelable alert dialog whose body is inflated from one of four layouts chosen by a
 * style code, with optional positive and negative buttons. The resource-id constructors resolve
 * their texts through NavUtils and delegate to the all-string constructor. The dialog is its own
 * click listener: any button dismisses it and records which one was pressed, and only positive
 * clicks are passed on to the DialogCallback.
 */
package de.meltera.video.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.meltera.video.R;

public class MessageDialog implements DialogInterface.OnClickListener {
    private DialogCallback listener;
    /**
     * Holds the DialogInterface button constant of the last click. It is 0 until then, which is
     * not BUTTON_POSITIVE (-1), so isPositiveClicked starts out false.
     */
    private int clickedButton;


    public MessageDialog(Context context, Integer messageId, int style, Integer positiveId, Integer negativeId, DialogCallback listener) {
        this(context, NavUtils.resolveText(context, messageId), style, NavUtils.resolveText(context, positiveId), NavUtils.resolveText(context, negativeId), listener);
    }

    public MessageDialog(Context context, String message, int style, Integer positiveId, Integer negativeId, DialogCallback listener) {
        this(context, message, style, NavUtils.resolveText(context, positiveId), NavUtils.resolveText(context, negativeId), listener);
    }

    public MessageDialog(Context context, String message, int style, String positiveButton, String negativeButton, DialogCallback listener) {


        // Without a context nothing is shown and the listener stays null.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = listener;
        View view = null;

        // 1 = success, 2 = error, 3 = confirm
        switch(style) {
            case 1 :
                view = inflater.inflate(R.layout.dialog_success, null);
                break;
            case 2 :
                view = inflater.inflate(R.layout.dialog_error, null);
                break;
            case 3 :
                view = inflater.inflate(R.layout.dialog_confirm, null);
                break;
            // Any style other than 1, 2 or 3 uses the default layout.
            default:
                view = inflater.inflate(R.layout.dialog_default, null);
        }

        TextView text = (TextView)view.findViewById(R.id.text);
        text.setText(message);
        text.setAutoLinkMask(Linkify.ALL);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null label leaves that button out. With both labels null, setCancelable(false) means
        // the dialog has no button or back-key way to close.
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, this);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, this);
        }
        builder.setView(view);
        builder.setCancelable(false);
        builder.create().show();

        // Setting LinkMovementMethod makes the auto-linked parts of the message respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        clickedButton = which;
        // Negative clicks only dismiss the dialog and never reach the listener.
        if (listener != null && isPositiveClicked()) {
            listener.onButtonClicked(dialog, which);
        }
    }

    public boolean isPositiveClicked() {
        return clickedButton == DialogInterface.BUTTON_POSITIVE;
    }


}
