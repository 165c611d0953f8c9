/*
 * Lets the user show or hide a password by tapping the icon at the right end of an EditText. A
 * touch release that lands within the right drawable's width of the view's right edge switches
 * between a visible-password and a hidden-password input type. The right icon swaps between the
 * two drawables it was given, and the other three stay as passed in. Touches elsewhere, and
 * touches on views that are not an EditText, are left to normal handling.
 */
package com.velridex.bupa.views.listener;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class PasswordEditTextOnTouchListener implements View.OnTouchListener {

    private final int mDrawableLeft;
    private final int mDrawableTop;
    private final int mDrawableRight;
    private final int mDrawableBottom;
    private final int mDrawablePasswordHide;

    public PasswordEditTextOnTouchListener(final int drawableLeft, final int drawableTop, final int drawableRight,
                                           final int drawableBottom, final int drawablePasswordHide) {

        mDrawableLeft = drawableLeft;
        mDrawableTop = drawableTop;
        mDrawableRight = drawableRight;
        mDrawableBottom = drawableBottom;
        mDrawablePasswordHide = drawablePasswordHide;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            EditText passwordField = (EditText) v;
            // Index 2 of getCompoundDrawables() is the right drawable, in left, top, right, bottom
            // order.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (v.getRight() - passwordField
                    .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                // Changing the input type can replace the typeface, so the current one is saved
                // here and reapplied after the switch.
                Typeface currentTypeface = passwordField.getTypeface();
                // Both the full class-plus-variation value and the bare variation are treated as
                // hidden.
                if (passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) || passwordField.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, mDrawableTop, mDrawablePasswordHide, mDrawableBottom);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                passwordField.setTypeface(currentTypeface);
                // Consuming the event keeps the tap on the icon from also being handled as an
                // ordinary touch on the field.
                return true;
            }
        }
        return false;
    }
}
