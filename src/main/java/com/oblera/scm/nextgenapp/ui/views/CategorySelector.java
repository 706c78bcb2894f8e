package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The ad form's category field: a button showing the chosen category, which opens the category
 * picker.
 */
public class CategorySelector extends AppCompatButton {

    public CategorySelector(Context context) {
        super(context);
    }

    public CategorySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
