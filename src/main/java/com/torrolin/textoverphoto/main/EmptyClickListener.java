/*
 * Dialog click listener whose handler ignores every click, for buttons that need no action of
 * their own.
 */
package com.torrolin.textoverphoto.main;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
