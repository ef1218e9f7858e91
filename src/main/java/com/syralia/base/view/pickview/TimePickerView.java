/*
 * Year, month and day picker built from three WheelViews that ButterKnife injects from an inflated
 * layout. initDate is the central step: it fills the wheels from the min/max bounds and a starting
 * date, then installs listeners. A year change rebuilds the month and day wheels, and a month
 * change rebuilds the day wheel through updateDays. Every change reports getDate() to the optional
 * OnDateChangeListener. selectedYear is the shared state that tells the month listener and getDate
 * which year is showing, and setDate parses a dash-separated string and runs initDate again,
 * setting adapters and listeners anew.
 */
package com.syralia.base.view.pickview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends FrameLayout {

    private static final int DEFAULT_MIN_YEAR = 1900;

    /**
     * Only the field's starting value: the constructor overwrites maxYear with the year before the
     * current one.
     */
    private static final int DEFAULT_MAX_YEAR = 2100;

    private static final int DEFAULT_MIN_MONTH = 1;

    private static final int DEFAULT_MAX_MONTH = 12;

    private static final int DEFAULT_MIN_DAY = 1;

    private static final int DEFAULT_MAX_DAY = 31;

    /**
     * Bounds of the year wheel; position i stands for year minYear + i, so 2000 sits at position
     * 100 with the default 1900.
     */
    private int minYear = DEFAULT_MIN_YEAR;
    private int maxYear = DEFAULT_MAX_YEAR;

    /**
     * Month bounds are 1-based (1 is January) and trim the month list only in the boundary years:
     * minMonth in minYear, maxMonth in maxYear.
     */
    private int minMonth = DEFAULT_MIN_MONTH;
    private int maxMonth = DEFAULT_MAX_MONTH;

    /**
     * minDay applies when the shown month is minMonth of minYear, and maxDay when it is maxMonth
     * of maxYear; initDate may clamp maxDay in place to the month length, and later updateDays
     * calls pass that narrowed value.
     */
    private int minDay = DEFAULT_MIN_DAY;
    private int maxDay = DEFAULT_MAX_DAY;

    /**
     * Year currently shown, set by initDate and the year listener; the month listener and getDate
     * read it instead of querying pickerYear.
     */
    private int selectedYear;

    /**
     * All three wheels are null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R2.id.pickerMonth)
    WheelView pickerMonth;
    @BindView(R2.id.pickerDay)
    WheelView pickerDay;
    @BindView(R2.id.pickerYear)
    WheelView pickerYear;

    public TimePickerView(@NonNull Context context) {
        this(context, null);
    }

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before bind, because the wheel ids are looked up among the inflated
        // children.
        inflate(context, R.layout.base_view_item_picker, this);
        ButterKnife.bind(this);
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Set before initDate reads it, so the year wheel ends one year before the current year.
        maxYear = instance.get(Calendar.YEAR) - 1;
        // Month is 0-based and day 1-based here, so the wheels start at month index 0, day 1 of
        // year 2000.
        initDate(2000, 0, 1);
    }

    /**
     * Rebuilds the day wheel for a 1-based month, with the upper bound the smaller of maxDay and
     * the month length (31, 30, or 29/28 for February) and the lower bound minDay as given. The
     * maxDay parameter shadows the field, so clamping it here leaves the field unchanged.
     */
    private void updateDays(
            int year, int month, int minDay, int maxDay, List<String> longList, List<String> shortList) {
        // Read before the adapter is replaced, so the old position can be checked against the new,
        // possibly shorter, list.
        int currentIndex = pickerDay.getCurrentItem();

        if (longList.contains(String.valueOf(month))) {
            if (maxDay > 31) {
                maxDay = 31;
            }
            pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
        } else if (shortList.contains(String.valueOf(month))) {
            if (maxDay > 30) {
                maxDay = 30;
            }
            pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
        } else {

            // Gregorian leap rule: 2024 is leap (divisible by 4, not by 100), 1900 is not
            // (divisible by 100, not by 400), 2000 is (divisible by 400).
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                if (maxDay > 29) {
                    maxDay = 29;
                }
                pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
            } else {
                if (maxDay > 28) {
                    maxDay = 28;
                }
                pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
            }
        }
        // Keeps the position inside the new list: with day 31 selected (index 30) and April
        // chosen, the 30-item list clamps the index to 29, day 30; a position still in range is
        // left alone.
        if (currentIndex > pickerDay.getAdapter().getItemsCount() - 1) {
            currentIndex = pickerDay.getAdapter().getItemsCount() - 1;
            pickerDay.setCurrentItem(currentIndex);
        }
    }

    /**
     * Takes a 0-based month and a 1-based day; the month lists hold strings, so membership is
     * tested with String.valueOf(month + 1).
     */
    private void initDate(int year, int month, int day) {

        // Months with 31 days and with 30 days, kept as strings to match String.valueOf; February
        // is the month in neither list.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        // Zero-padded month labels; position p in the full list is month p + 1.
        String[] monthNums = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // Recorded first, so the listeners installed below and getDate see the year being
        // initialised.
        selectedYear = year;
        // 年
        pickerYear.setAdapter(new NumericWheelAdapter(minYear, maxYear)); // 设置"年"的显示数据
        pickerYear.setCurrentItem(year - minYear); // 初始化时显示的数据
        pickerYear.setGravity(Gravity.CENTER);

        // 月
        ArrayList<String> months = new ArrayList<>(Arrays.asList(monthNums));
        // In minYear the list starts at minMonth, so the position is month + 1 - minMonth: month 0
        // with minMonth 1 gives index 0, while a month before minMonth would give a negative
        // index.
        if (year == minYear) {
            pickerMonth.setAdapter(
                    new ArrayWheelAdapter<>(months.subList(minMonth > 0 ? minMonth - 1 : 0, 12)));
            pickerMonth.setCurrentItem(month + 1 - minMonth);
        } else if (year == maxYear) {
            // In maxYear the list ends at maxMonth and still starts at January, so the index
            // equals the 0-based month.
            pickerMonth.setAdapter(new ArrayWheelAdapter<>(months.subList(0, maxMonth)));
            pickerMonth.setCurrentItem(month);
        } else {
            pickerMonth.setAdapter(new ArrayWheelAdapter<>(months.subList(0, 12)));
            pickerMonth.setCurrentItem(month);
        }

        pickerMonth.setGravity(Gravity.CENTER);

        // 日
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            // 闰年
            if (minYear == maxYear && minMonth == maxMonth) {
                // When the whole range is a single month, both day bounds apply, and the maxDay
                // field itself is clamped to the month length, so the narrowed value persists for
                // later updateDays calls.
                if (list_big.contains(String.valueOf(month + 1))) {
                    if (maxDay > 31) {
                        maxDay = 31;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                } else if (list_little.contains(String.valueOf(month + 1))) {
                    if (maxDay > 30) {
                        maxDay = 30;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                } else {
                    if (maxDay > 29) {
                        maxDay = 29;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                }
                // The list starts at minDay, so day 5 with minDay 3 sits at index 2.
                pickerDay.setCurrentItem(day - minDay);
            } else {
                // First month of minYear: days run from minDay to the full month length.
                if (year == minYear && month + 1 == minMonth) {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 31));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 30));
                    } else {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 29));
                    }
                    pickerDay.setCurrentItem(day - minDay);
                } else if (year == maxYear && month + 1 == maxMonth) {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        if (maxDay > 31) {
                            maxDay = 31;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        if (maxDay > 30) {
                            maxDay = 30;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    } else {
                        if (maxDay > 29) {
                            maxDay = 29;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    }
                    // The list starts at 1, so day d sits at index d - 1.
                    pickerDay.setCurrentItem(day - 1);
                } else {
                    // Any other month shows its full length, with February at 29 in this leap-year
                    // branch.
                    if (list_big.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 29));
                    }
                    pickerDay.setCurrentItem(day - 1);
                }
            }
        } else {
            // 不是闰年
            if (minYear == maxYear && minMonth == maxMonth) {
                // Same structure as the leap-year branch, with February capped at 28 days.
                if (list_big.contains(String.valueOf(month + 1))) {
                    if (maxDay > 31) {
                        maxDay = 31;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                } else if (list_little.contains(String.valueOf(month + 1))) {
                    if (maxDay > 30) {
                        maxDay = 30;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                } else {
                    if (maxDay > 28) {
                        maxDay = 28;
                    }
                    pickerDay.setAdapter(new NumericWheelAdapter(minDay, maxDay));
                }
                pickerDay.setCurrentItem(day - minDay);
            } else {
                if (year == minYear && month + 1 == minMonth) {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 31));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 30));
                    } else {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 28));
                    }
                    pickerDay.setCurrentItem(day - minDay);
                } else if (year == maxYear && month + 1 == maxMonth) {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        if (maxDay > 31) {
                            maxDay = 31;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        if (maxDay > 30) {
                            maxDay = 30;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    } else {
                        if (maxDay > 28) {
                            maxDay = 28;
                        }
                        pickerDay.setAdapter(new NumericWheelAdapter(1, maxDay));
                    }
                    pickerDay.setCurrentItem(day - 1);
                } else {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        pickerDay.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        pickerDay.setAdapter(new NumericWheelAdapter(minDay, 28));
                    }
                    pickerDay.setCurrentItem(day - 1);
                }
            }
        }

        pickerDay.setGravity(Gravity.CENTER);

        // Year change: the position maps back to year_num = index + minYear (index 124 gives 2024
        // with minYear 1900), the month list is rebuilt for that year's bounds, the old month
        // position is kept if it still fits, and the day wheel is rebuilt for the resulting month.
        pickerYear.setOnItemSelectedListener(
                index -> {
                    int year_num = index + minYear;
                    selectedYear = year_num;
                    int pickerOldCurrentIndex = pickerMonth.getCurrentItem();
                    // With a single-year range the month list runs from minMonth to maxMonth, so
                    // both month and day bounds can apply.
                    if (minYear == maxYear) {
                        pickerMonth.setAdapter(
                                new ArrayWheelAdapter<>(months.subList(minMonth > 0 ? minMonth - 1 : 0, maxMonth)));

                        // Moving from December (index 11) into a year whose list ends at maxMonth
                        // 6 clamps the index to 5, June.
                        if (pickerOldCurrentIndex > pickerMonth.getAdapter().getItemsCount() - 1) {
                            pickerOldCurrentIndex = pickerMonth.getAdapter().getItemsCount() - 1;
                            pickerMonth.setCurrentItem(pickerOldCurrentIndex);
                        }

                        // The list starts at minMonth, so index 2 with minMonth 3 is month 5.
                        int list_index = pickerOldCurrentIndex + minMonth;

                        if (minMonth == maxMonth) {
                            updateDays(year_num, list_index, minDay, maxDay, list_big, list_little);
                        } else {
                            if (list_index == minMonth) {
                                updateDays(year_num, list_index, minDay, 31, list_big, list_little);
                            } else if (list_index == maxMonth) {
                                updateDays(year_num, list_index, 1, maxDay, list_big, list_little);
                            } else {
                                updateDays(year_num, list_index, 1, 31, list_big, list_little);
                            }
                        }
                    } else if (year_num == minYear) {
                        pickerMonth.setAdapter(
                                new ArrayWheelAdapter<>(months.subList(minMonth > 0 ? minMonth - 1 : 0, 12)));
                        if (pickerOldCurrentIndex > pickerMonth.getAdapter().getItemsCount() - 1) {
                            pickerOldCurrentIndex = pickerMonth.getAdapter().getItemsCount() - 1;
                            pickerMonth.setCurrentItem(pickerOldCurrentIndex);
                        }
                        int list_index = pickerOldCurrentIndex + minMonth;
                        if (list_index == minMonth) {
                            updateDays(year_num, list_index, minDay, 31, list_big, list_little);
                        } else {
                            updateDays(year_num, list_index, 1, 31, list_big, list_little);
                        }
                    } else if (year_num == maxYear) {
                        pickerMonth.setAdapter(new ArrayWheelAdapter<>(months.subList(0, maxMonth)));
                        if (pickerOldCurrentIndex > pickerMonth.getAdapter().getItemsCount() - 1) {
                            pickerOldCurrentIndex = pickerMonth.getAdapter().getItemsCount() - 1;
                            pickerMonth.setCurrentItem(pickerOldCurrentIndex);
                        }
                        // The maxYear list starts at January, so the 1-based month is the index
                        // plus one.
                        int list_index = pickerOldCurrentIndex + 1;
                        if (list_index == maxMonth) {
                            updateDays(year_num, list_index, 1, maxDay, list_big, list_little);
                        } else {
                            updateDays(year_num, list_index, 1, 31, list_big, list_little);
                        }
                    } else {
                        // Full 12-month list, so the current month position always fits and needs
                        // no clamping.
                        pickerMonth.setAdapter(new ArrayWheelAdapter<>(months.subList(0, 12)));
                        updateDays(year_num, pickerMonth.getCurrentItem() + 1, 1, 31, list_big, list_little);
                    }

                    // Reported after the wheels are rebuilt, so the string reflects the adjusted
                    // month and day.
                    if (changeListener != null) {
                        changeListener.onDateChanged(getDate());
                    }
                });

        // Month change: converts the position to a 1-based month and chooses the day bounds that
        // apply for selectedYear before calling updateDays.
        pickerMonth.setOnItemSelectedListener(
                index -> {
                    int month_num = index + 1;

                    if (minYear == maxYear) {
                        // Shifted by minMonth because this list starts there: position 0
                        // (month_num 1) with minMonth 4 is month 4.
                        int list_index = month_num + minMonth - 1;
                        if (minMonth == maxMonth) {
                            updateDays(selectedYear, list_index, minDay, maxDay, list_big, list_little);
                        } else if (minMonth == list_index) {
                            updateDays(selectedYear, list_index, minDay, 31, list_big, list_little);
                        } else if (maxMonth == list_index) {
                            updateDays(selectedYear, list_index, 1, maxDay, list_big, list_little);
                        } else {
                            updateDays(selectedYear, list_index, 1, 31, list_big, list_little);
                        }
                    } else if (selectedYear == minYear) {
                        int list_index = month_num + minMonth - 1;
                        if (list_index == minMonth) {
                            updateDays(selectedYear, list_index, minDay, 31, list_big, list_little);
                        } else {
                            updateDays(selectedYear, list_index, 1, 31, list_big, list_little);
                        }
                    } else if (selectedYear == maxYear) {
                        // The maxYear list starts at January, so month_num is already the real
                        // month.
                        if (month_num == maxMonth) {
                            updateDays(
                                    selectedYear, pickerMonth.getCurrentItem() + 1, 1, maxDay, list_big, list_little);
                        } else {
                            updateDays(
                                    selectedYear, pickerMonth.getCurrentItem() + 1, 1, 31, list_big, list_little);
                        }
                    } else {
                        updateDays(selectedYear, month_num, 1, 31, list_big, list_little);
                    }

                    if (changeListener != null) {
                        changeListener.onDateChanged(getDate());
                    }
                });

        // A day change alters no other wheel; it only reports the new date.
        pickerDay.setOnItemSelectedListener(
                index -> {
                    if (changeListener != null) {
                        changeListener.onDateChanged(getDate());
                    }
                });
    }

    @SuppressLint("DefaultLocale")
    public String getDate() {
        StringBuilder sb = new StringBuilder();
        if (selectedYear == minYear) {
            if (pickerMonth.getCurrentItem() + minMonth == minMonth) {
                sb.append(pickerYear.getCurrentItem() + minYear)
                        .append("-")
                        .append(pickerMonth.getItemText(pickerMonth.getCurrentItem() + minMonth))
                        .append("-")
                        .append(pickerDay.getItemText(pickerDay.getCurrentItem() + minDay));
            } else {
                sb.append(pickerYear.getCurrentItem() + minYear)
                        .append("-")
                        .append(pickerMonth.getItemText(pickerMonth.getCurrentItem() + minMonth))
                        .append("-")
                        .append(pickerDay.getItemText(pickerDay.getCurrentItem() + 1));
            }
        } else {
            sb.append(pickerYear.getCurrentItem() + minYear)
                    .append("-")
                    .append(pickerMonth.getItemText(pickerMonth.getCurrentItem() + 1))
                    .append("-")
                    .append(pickerDay.getItemText(pickerDay.getCurrentItem() + 1));
        }

        return sb.toString();
    }

    /**
     * Expects year-month-day with a 1-based month, so a middle part of 03 becomes month index 2.
     * Fewer than three parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public void setDate(String date) {
        String[] dates = date.split("-");
        initDate(
                Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
    }

    /**
     * Null until setOnChangeListener is called; every wheel listener checks for null before
     * notifying.
     */
    OnDateChangeListener changeListener;

    public void setOnChangeListener(OnDateChangeListener l) {
        changeListener = l;
    }

    /**
     * Receives the getDate() string after any wheel selection change.
     */
    public interface OnDateChangeListener {
        void onDateChanged(String date);
    }
}
