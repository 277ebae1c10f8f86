package com.priterio.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the dialog's input field and highlights the footer whenever it holds text.
 */
final class InputWatcher implements TextWatcher {

    /**
     * A reference to customized dialog.
     */
    private DialogBuilder dialog;

    /**
     * Creates new instance.
     *
     * @param builder a container for handling text change event.
     */
    InputWatcher(DialogBuilder builder) {
        dialog = builder;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // Change button color when user is typing
        if (dialog.inputField.getText().length() > 0) {
            dialog.inputFooter.setBackgroundColor(PurchaseStyle.accentColor);
        } else {
            dialog.inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
        }
    }
}
