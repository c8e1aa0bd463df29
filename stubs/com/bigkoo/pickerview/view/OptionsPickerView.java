/* Stand-in for Android-PickerView (not served here): one wheel per option level; the second level lists the children of the first wheel's row. */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<List<T>> mOptions2Items;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions2Items = options2Items;
        mWheels.removeAllViews();
        mWheel1 = addWheel(null);
        setValues(mWheel1, texts(options1Items), 0);
        mWheel2 = null;
        if (options2Items != null) {
            mWheel2 = addWheel(null);
            showOptions2(0);
            mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> showOptions2(newVal));
        }
    }

    /** Keeps the second wheel's row where it was, or on its last row if the new list is shorter. */
    private void showOptions2(int option1) {
        List<T> items = option1 < mOptions2Items.size() ? mOptions2Items.get(option1) : null;
        String[] values = texts(items);
        setValues(mWheel2, values, Math.max(0, Math.min(mWheel2.getValue(), values.length - 1)));
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null && mWheel1 != null) {
            // show() has no source view, so v is null.
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(),
                    mWheel2 == null ? 0 : mWheel2.getValue(), 0, null);
        }
    }
}
