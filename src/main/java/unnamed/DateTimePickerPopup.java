/*
 * Shows a popup for choosing a date and time: year, month, day, 12-hour and minute wheels plus an
 * AM/PM radio group, all bound to the shared selectedCalendar. setSelectedDate must run before the
 * popup is used. It creates the minimum, selected and maximum calendars that every listener reads,
 * then sets each wheel's range and value. Every wheel or AM/PM change edits selectedCalendar, and
 * updatePickers clamps it into the minimum–maximum window and pushes the result back to all
 * wheels. OK accepts the time only if it lies within reservationDays of the minimum, then passes
 * it to the listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateTimePickerPopup extends PopupHelper {

    /**
     * Both buttons dismiss the popup only when a listener is set; without one the popup stays
     * open.
     */
    public DateTimeListener listener;
    public NumberPicker yearPicker, monthPicker, dayPicker,
            hourPicker, minutePicker;
    public RadioGroup ampmGroup;

    public Calendar minCalendar;
    public Calendar selectedCalendar;
    public Calendar maxCalendar;
    /**
     * Number of days after the minimum that OK accepts. A value of 14 or less also selects the
     * two-week texts, and anything larger selects the one-year texts.
     */
    public int reservationDays = 14;

    public DateTimePickerPopup(Context context, View anchor, int days) {
        super(context, anchor);
        // Inflates the layout into contentView, which initViews then searches for its views.
        createPopupWithTouch(context, R.layout.popup_datetimepicker_edit_new, true);
        // Set before initViews because initViews builds the info text from it. A later
        // setReservationDays changes the OK check but not that text.
        reservationDays = days;
        initViews();
    }


    public final void updateYearPicker() {
        // The range runs one year past each bound; a minimum of 2024 and a maximum of 2025 give
        // 2023 to 2026. Years outside the window are pulled back by updatePickers once a wheel
        // moves.
        int min = minCalendar.get(Calendar.YEAR) - 1;
        int max = maxCalendar.get(Calendar.YEAR) + 1;
        yearPicker.setMaxValue(max);
        yearPicker.setMinValue(min);
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
        stylePicker(yearPicker);
    }

    public final void updateMonthPicker() {
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(selectedCalendar.get(Calendar.MONTH) + 1);
        stylePicker(monthPicker);
    }

    public final void updateDayPicker() {
        // The day range follows the selected month's real length, for example 29 for February 2024
        // and 30 for April.
        int max = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMaxValue(max);
        dayPicker.setMinValue(1);
        dayPicker.setValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));
        stylePicker(dayPicker);
    }

    public final void updateHourPicker() {
        hourPicker.setMaxValue(12);
        hourPicker.setMinValue(1);
        // Calendar.HOUR is 0 to 11 while the picker runs 1 to 12, so at noon or midnight
        // hour 0 is shown as 12.
        int hour = selectedCalendar.get(Calendar.HOUR);
        hourPicker.setValue(hour == 0 ? 12 : hour);
        stylePicker(hourPicker);
    }

    public final void updateMinutePicker() {
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(selectedCalendar.get(Calendar.MINUTE));
        stylePicker(minutePicker);
    }

    /**
     * Sets range, value and styling for every wheel, whereas updatePickers only refreshes values
     * and the day range.
     */
    public final void updateAllPickers() {
        updateYearPicker();
        updateMonthPicker();
        updateDayPicker();
        updateHourPicker();
        updateMinutePicker();
        updateAmPm();
    }

    public final void updatePickers() {
        // After clamping to a bound the method calls itself once. The second pass finds the time
        // in range and takes the last branch to refresh the wheels.
        if (minCalendar.getTimeInMillis() > selectedCalendar.getTimeInMillis()) {
            selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
            updatePickers();
        } else if (maxCalendar.getTimeInMillis() < selectedCalendar.getTimeInMillis()) {
            selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
            updatePickers();
        } else {
            // NumberPicker.setValue does not fire the value-change listener, so refreshing the
            // wheels here does not loop back into ValueChangeHandler.
            yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
            monthPicker.setValue(selectedCalendar.get(Calendar.MONTH) + 1);

            // The day maximum is reset before the value because a month change alters how many
            // days exist; moving from January to February shrinks the wheel from 31 to 28 or 29.
            int max = selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setMaxValue(max);
            dayPicker.setMinValue(1);
            dayPicker.setValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));

            int hour = selectedCalendar.get(Calendar.HOUR);
            hourPicker.setValue(hour == 0 ? 12 : hour);
            minutePicker.setValue(selectedCalendar.get(Calendar.MINUTE));

            updateAmPm();
        }
    }

    public final void initViews() {
        contentView.findViewById(R.id.popup_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                    dismiss();
                }
            }
        });

        contentView.findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local that shadows the field, set to the minimum plus reservationDays; the
                // field itself is left unchanged. With a minimum of March 1 10:00 and 14 days the
                // limit is March 15 10:00, so March 15 10:01 brings a toast and the popup stays
                // open.
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
                maxCalendar.add(Calendar.DATE, reservationDays);
                if (maxCalendar.getTimeInMillis() < selectedCalendar.getTimeInMillis()) {
                    if (reservationDays <= 14) {
                        ToastUtil.show(context, R.string.group_call_reserve_invalid_time_14d);
                    } else {
                        ToastUtil.show(context, R.string.group_call_reserve_invalid_time_1y);
                    }
                    return;
                }

                if (listener != null) {
                    listener.onConfirm(selectedCalendar);
                    dismiss();
                }
            }
        });

        ((TextView) contentView.findViewById(R.id.ID_POPUP_DATEPICKER_RESERV_INFO)).setText(
                context.getResources().getString(
                        R.string.common_reserv_info,
                        (reservationDays <= 14) ? "2\uC8FC" : "1\uB144"));

        // One handler instance serves all five wheels and tells them apart by view id.
        ValueChangeHandler valueChangeHandler = new ValueChangeHandler();
        AmPmCheckListener amPmListener = new AmPmCheckListener();

        yearPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_yy);
        yearPicker.setOnValueChangedListener(valueChangeHandler);

        monthPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_MM);
        monthPicker.setOnValueChangedListener(valueChangeHandler);

        dayPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_dd);
        dayPicker.setOnValueChangedListener(valueChangeHandler);

        hourPicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_hh);
        hourPicker.setOnValueChangedListener(valueChangeHandler);

        minutePicker = (NumberPicker) contentView.findViewById(R.id.numberPicker_mm);
        minutePicker.setOnValueChangedListener(valueChangeHandler);

        ampmGroup = (RadioGroup) contentView.findViewById(R.id.numberPicker_aa);
        ampmGroup.setOnCheckedChangeListener(amPmListener);
    }

    public final void updateAmPm() {
        if (selectedCalendar.get(Calendar.AM_PM) == Calendar.AM) {
            ampmGroup.check(R.id.numberPicker_aa_AM);
        } else {
            ampmGroup.check(R.id.numberPicker_aa_PM);
        }
    }

    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }

    public interface DateTimeListener {

        public void onConfirm(Calendar selected);

        public void onCancel();
    }

    public void setSelectedDate(Calendar date) {
        if (date == null) {
            // A null date falls back to the current time.
            date = Calendar.getInstance();
        }

        // The minimum is the moment of this call, seconds and milliseconds included.
        minCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        // The selected time is copied without clamping, so an earlier date is shown as given until
        // the first wheel change runs updatePickers.
        selectedCalendar.setTimeInMillis(date.getTimeInMillis());

        maxCalendar = Calendar.getInstance();
        // The maximum becomes the last second of the last day of next year; a call during 2024
        // gives December 31, 2025, 23:59:59, with milliseconds kept from the call.
        maxCalendar.add(Calendar.YEAR, 1);
        maxCalendar.set(Calendar.DAY_OF_YEAR, maxCalendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
        maxCalendar.set(Calendar.MINUTE, 59);
        maxCalendar.set(Calendar.SECOND, 59);
        updateAllPickers();
    }

    public void setReservationDays(int days) {
        reservationDays = days;
    }

    public class ValueChangeHandler implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.numberPicker_yy:
                    selectedCalendar.set(Calendar.YEAR, picker.getValue());
                    break;

                case R.id.numberPicker_MM:
                    // The wheel wraps, so 12 to 1 is read as stepping past December. Adding a
                    // month also advances the year: December 2024 becomes January 2025.
                    if (oldVal == 12 && newVal == 1) {
                        selectedCalendar.add(Calendar.MONTH, 1);
                    } else if (oldVal == 1 && newVal == 12) {
                        selectedCalendar.add(Calendar.MONTH, -1);
                    } else {
                        // Setting the month uses Calendar's lenient overflow. January 31, 2024
                        // with February chosen becomes March 2, and updatePickers then moves the
                        // month wheel to 3.
                        selectedCalendar.set(Calendar.MONTH, picker.getValue() - 1);
                    }
                    break;

                case R.id.numberPicker_dd:
                    // A drop from above 20 to 1 is taken as a wrap past the month's last day and
                    // adds one day, rolling into the next month. A jump from 1 to above 20 steps
                    // back into the previous month.
                    if (oldVal > 20 && newVal == 1) {
                        selectedCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else if (oldVal == 1 && newVal > 20) {
                        selectedCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    } else {
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, picker.getValue());
                    }
                    break;

                case R.id.numberPicker_hh:
                    // 11 to 12 crosses into the other half of the day, so an hour is added: 11:30
                    // AM becomes 12:30 PM, and updateAmPm then flips the radio group.
                    if (oldVal == 11 && newVal == 12) {
                        selectedCalendar.add(Calendar.HOUR, 1);
                    } else if (oldVal == 12 && newVal == 11) {
                        selectedCalendar.add(Calendar.HOUR, -1);
                    } else if (picker.getValue() == 12) {
                        // Wheel value 12 maps to Calendar.HOUR 0, the inverse of the mapping in
                        // updateHourPicker.
                        selectedCalendar.set(Calendar.HOUR, 0);
                    } else {
                        selectedCalendar.set(Calendar.HOUR, picker.getValue());
                    }
                    break;

                case R.id.numberPicker_mm:
                    // Minute wraps carry into the hour; 10:59 moved to 0 gives 11:00.
                    if (oldVal == 59 && newVal == 0) {
                        selectedCalendar.add(Calendar.MINUTE, 1);
                    } else if (oldVal == 0 && newVal == 59) {
                        selectedCalendar.add(Calendar.MINUTE, -1);
                    } else {
                        selectedCalendar.set(Calendar.MINUTE, picker.getValue());
                    }
                    break;
            }

            // Clamps the edited time to the window and resyncs every wheel, since one change can
            // move several fields.
            updatePickers();
        }
    }

    public class AmPmCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // updateAmPm's check() can call back into this listener. It then writes the same half
            // of the day, and the repeated check() does nothing because that button is already
            // checked.
            if (i == R.id.numberPicker_aa_AM) {
                selectedCalendar.set(Calendar.AM_PM, Calendar.AM);
            } else {
                selectedCalendar.set(Calendar.AM_PM, Calendar.PM);
            }
            updatePickers();
        }
    }

    public final void stylePicker(NumberPicker picker) {
        // Swaps NumberPicker's private divider drawable through reflection. If the field is not
        // found or cannot be set, the exception is printed and the divider keeps its default look.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(picker, context.getResources().getDrawable(R.drawable.shape_divider_numberpicker));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // Recolours the private wheel paint so the scrolled numbers match the EditText
                    // colour. A missing field is caught and printed, and that child keeps its
                    // style.
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(context.getResources().getColor(R.color.color_87));
                    ((EditText) child).setTextColor(context.getResources().getColor(R.color.color_87));
                    child.clearFocus();
                    // Disabling the embedded EditText blocks typed input, leaving scrolling as the
                    // only way to change the value.
                    child.setEnabled(false);
                    child.setClickable(false);
                    child.setFocusable(false);

                    picker.invalidate();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
