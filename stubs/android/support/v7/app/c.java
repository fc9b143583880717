/*
 * Stand-in for AppCompat's alert dialog under the shrunk names that the app calls, which no
 * registry here serves: c is the dialog and c.a its builder, on the framework's AlertDialog.
 * b(message) sets the message, a(listener) the OK button, b(listener) the Cancel button, a()
 * builds the dialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {

    c(Context context) {
        super(context);
    }

    public static class a {
        private final c dialog;

        public a(Context context) {
            dialog = new c(context);
        }

        public a b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public a a(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), listener);
            return this;
        }

        public a b(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), listener);
            return this;
        }

        public c a() {
            return dialog;
        }
    }
}
