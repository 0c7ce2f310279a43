/*
 * Adds no behaviour to LinearLayout; its single constructor is the one used by XML inflation.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of the account's figures.
 */
public class IncomeLayout extends LinearLayout {

    public IncomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
