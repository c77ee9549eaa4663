/*
 * Builds a two-button alert asking whether to set the reminder time now. Each button calls back
 * the host activity through AlarmSettingsDialogListener and passes this dialog fragment. The host
 * is cast to the listener when the dialog is created, so an activity that doesn't implement the
 * interface fails with a ClassCastException at that point.
 */
package in.qualavel.bibleversesdaily.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import in.qualavel.bibleversesdaily.R;

//Asks whether to set the daily reminder time now; the hosting activity gets the answer
public class AlarmSettingsDialog extends DialogFragment {

    /**
     * Implemented by the activity that shows the dialog: onDoNow answers the positive button and
     * onLater the negative one.
     */
    public interface AlarmSettingsDialogListener {
        void onDoNow(DialogFragment dialog);

        void onLater(DialogFragment dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlarmSettingsDialogListener listener = (AlarmSettingsDialogListener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.alarm_dialog_msg)
                .setPositiveButton(R.string.alarm_dialog_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDoNow(AlarmSettingsDialog.this);
                    }
                })
                .setNegativeButton(R.string.alarm_dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLater(AlarmSettingsDialog.this);
                    }
                })
                .create();
    }
}
