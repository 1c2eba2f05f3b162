/*
 * Restyles the edit-text preference's dialog after the framework builds it. The title divider and
 * the negative button take the app's gray line color, and the title takes the platform's
 * dark-theme primary text color. The input field gets a custom background and focus.
 * Framework-internal views are looked up by name, so any a platform version lacks are skipped.
 */
package com.ixlano.drivercashbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomEditTextPreference extends EditTextPreference {

    public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextPreference(Context context) {
        super(context);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog only exists after the superclass has shown it, so every lookup below must
        // come after this call.
        super.showDialog(state);

        // start chg. color
        Resources resources = getContext().getResources();
        Window window = getDialog().getWindow();

        // getIdentifier returns 0 when the platform has no such internal id, so findViewById
        // returns null and the null check skips the styling.
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = window.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(resources.getColor(R.color.colorLineGray));

        int alertTitleId = resources.getIdentifier("alertTitle", "id", "android");
        View alertTitle = window.findViewById(alertTitleId);
        if (alertTitle != null)
            ((TextView)alertTitle).setTextColor(resources.getColor(android.R.color.primary_text_dark));

        // Color the button text
        AlertDialog dialog = (AlertDialog) getDialog();
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(resources.getColor(R.color.colorLineGray));

        EditText edtField = (EditText) window.findViewById(android.R.id.edit);
        if (edtField != null) {
            // The background comes from SingleTon.setImgChangeFocus, given the normal and selected
            // drawables; focus is requested so the field is active when the dialog opens.
            edtField.setBackgroundDrawable(SingleTon.setImgChangeFocus(resources.getDrawable(R.drawable.edt_nor), resources.getDrawable(R.drawable.edt_sel2)));
            edtField.requestFocus();
        }
        // end chg. color

    }
}
