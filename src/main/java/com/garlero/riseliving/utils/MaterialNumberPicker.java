/*
 * A LinearLayout holding one platform NumberPicker, created and centred in the constructor; the
 * value, range, wrap and enabled calls pass straight through to it. Each listener setter wraps the
 * app's listener in a platform listener that reports this wrapper instead of the inner picker.
 * Passing null clears the inner listener.
 */
package com.garlero.riseliving.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

/**
 * A wheel picker of whole numbers (floors, categories) that shows each value through a
 * {@link Formatter}. It wraps the platform NumberPicker and reports to the app's own listener types.
 */
public class MaterialNumberPicker extends LinearLayout {

    /** Turns a value into the text shown for it. */
    public interface Formatter {
        String format(int value);
    }

    /** Told when the picked value changes. */
    public interface OnValueChangeListener {
        void onValueChange(MaterialNumberPicker picker, int oldVal, int newVal);
    }

    /** Told when the wheel starts or stops scrolling (NumberPicker.OnScrollListener states). */
    public interface OnScrollListener {
        /**
         * These reuse the platform values, so the scrollState handed to onScrollStateChange
         * compares directly with these constants.
         */
        int SCROLL_STATE_IDLE = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
        int SCROLL_STATE_TOUCH_SCROLL = NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        int SCROLL_STATE_FLING = NumberPicker.OnScrollListener.SCROLL_STATE_FLING;

        void onScrollStateChange(@Nullable MaterialNumberPicker numberPicker, int scrollState);
    }

    private final NumberPicker picker;

    public MaterialNumberPicker(Context context) {
        this(context, null);
    }

    public MaterialNumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are changed with the wheel rather than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Full width and wrap height, so the wrapper's own width decides the wheel's width.
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getMinValue() {
        return picker.getMinValue();
    }

    public void setMinValue(int minValue) {
        picker.setMinValue(minValue);
    }

    public int getMaxValue() {
        return picker.getMaxValue();
    }

    public void setMaxValue(int maxValue) {
        picker.setMaxValue(maxValue);
    }

    public int getValue() {
        return picker.getValue();
    }

    /**
     * The platform picker clamps the value into the current range, or wraps it when the wheel
     * wraps, so set the min and max before calling this.
     */
    public void setValue(int value) {
        picker.setValue(value);
    }

    public boolean getWrapSelectorWheel() {
        return picker.getWrapSelectorWheel();
    }

    public void setWrapSelectorWheel(boolean wrap) {
        picker.setWrapSelectorWheel(wrap);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both layers are set, because disabling only the wrapper would leave the inner picker
        // still taking touches.
        super.setEnabled(enabled);
        picker.setEnabled(enabled);
    }

    public void setFormatter(@Nullable final Formatter formatter) {
        // The adapter calls formatter.format for each value shown; null brings back the picker's
        // plain number text.
        picker.setFormatter(formatter == null ? null : new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
        // NumberPicker caches the first texts; a redraw shows the formatted ones.
        picker.invalidate();
    }

    public void setOnValueChangedListener(@Nullable final OnValueChangeListener listener) {
        picker.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                // oldVal and newVal pass through from the platform picker unchanged; only the
                // source is swapped for this wrapper.
                listener.onValueChange(MaterialNumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(@Nullable final OnScrollListener listener) {
        picker.setOnScrollListener(listener == null ? null : new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onScrollStateChange(MaterialNumberPicker.this, scrollState);
            }
        });
    }
}
