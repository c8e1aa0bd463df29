/* Stand-in for Android-PickerView (not served here): wheels for the chosen date and time fields, the date (year, month, day) limited to the range; columns not shown keep the values of the starting date. */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mWheels6 = new NumberPicker[6];
    /** Value of each wheel's first row. */
    private final int[] mLow = new int[6];
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mCurrent;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1, 0, 0, 0);
        mEnd = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31, 23, 59, 59);
        mCurrent = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp();
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                final int index = i;
                mWheels6[i] = addWheel(options.labels[i]);
                mWheels6[i].setOnValueChangedListener((picker, oldVal, newVal) -> select(index, mLow[index] + newVal));
            }
        }
        showValues();
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    private static int date(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Keeps the date in the range; the time of day is not limited. */
    private void clamp() {
        Calendar edge = date(mCurrent) < date(mStart) ? mStart : date(mCurrent) > date(mEnd) ? mEnd : null;
        if (edge != null) {
            mCurrent.set(edge.get(Calendar.YEAR), edge.get(Calendar.MONTH), edge.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** Sets one field; the day is cut to the new month's length and the result kept in range. */
    private void select(int index, int value) {
        int day = index == 2 ? value : mCurrent.get(Calendar.DAY_OF_MONTH);
        mCurrent.set(Calendar.DAY_OF_MONTH, 1);
        if (index != 2) {
            mCurrent.set(FIELDS[index], value);
        }
        mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp();
        showValues();
    }

    /** A date field's rows are limited by the range only while all larger fields sit on the range's edge; the hour, minute and second wheels offer every value. */
    private void showValues() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int value = mCurrent.get(field);
            int low = mCurrent.getActualMinimum(field);
            int high = mCurrent.getActualMaximum(field);
            if (atStart) {
                low = Math.max(low, mStart.get(field));
            }
            if (atEnd) {
                high = Math.min(high, mEnd.get(field));
            }
            atStart &= i < 2 && value == mStart.get(field);
            atEnd &= i < 2 && value == mEnd.get(field);
            mLow[i] = low;
            if (mWheels6[i] != null) {
                String label = mPickerOptions.isCenterLabel ? "" : mPickerOptions.labels[i];
                String[] rows = new String[high - low + 1];
                for (int j = 0; j < rows.length; j++) {
                    rows[j] = (field == Calendar.MONTH ? low + j + 1 : low + j) + label;
                }
                setValues(mWheels6[i], rows, value - low);
            }
        }
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            // show() has no source view, so v is null.
            mPickerOptions.timeSelectListener.onTimeSelect(mCurrent.getTime(), null);
        }
    }
}
