/*
 * Stand-in for Google+'s +1 button (a sign-in service, served only as an Android archive): a
 * plain view that keeps the page it was given.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {

    public static final int SIZE_STANDARD = 3;

    private int size;

    private String url;

    public PlusOneButton(Context context) {
        super(context);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
