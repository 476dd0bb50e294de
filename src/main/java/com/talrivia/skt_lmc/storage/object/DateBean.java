/*
 * Builds display labels for a date given as an eight-digit yyyyMMdd string: a dotted date, a
 * relative-day word from string resources, and a weekday name. The two converters differ in the
 * neighbouring day they recognise. convertDateStringToBean checks yesterday and may shorten the
 * date in Korean locales. convertDateStringToBeanEx checks tomorrow and keeps the dotted form.
 */
package com.talrivia.skt_lmc.storage.object;

import android.content.Context;

import com.talrivia.skt_lmc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.TimeUtils;

public class DateBean {

	public String today;
	public String date;
	public String week;
	
	/**
	 * Relative labels work by formatting now, and now minus one day, with the same yyyy.MM.dd
	 * pattern as the dotted date, then comparing the strings. Input shorter than eight characters
	 * makes substring throw, and non-digits make parseInt throw.
	 */
	public static DateBean convertDateStringToBean(Context context, String date) {
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
		
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		
		DateBean bean = new DateBean();
		bean.setDate(year + "." + month + "." + day);
		
		long now = System.currentTimeMillis();
		String today = formatter.format(now);
		String yesterday = formatter.format(now - 24 * 60 * 60 * 1000);
		
		if(today.compareTo(bean.getDate()) == 0) {
			bean.setToday(context.getString(R.string.datepicker_today));			
		} else if( yesterday.compareTo(bean.getDate()) == 0) {
			bean.setToday(context.getString(R.string.datepicker_yesterday));
		} else {
			bean.setToday("");

			// Only for a date in the current year, and only when the default locale is Korean, the
			// dotted date is replaced by TimeUtils' month-day text; today and yesterday keep the
			// full form.
			if (today.startsWith(year) && (Locale.getDefault().equals(Locale.KOREAN) || Locale.getDefault().equals(Locale.KOREA))) {
				long c = TimeUtils.parseDateYmd(date);
				bean.setDate(TimeUtils.formatMonthDay(c));
			}
		}
		
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(year));
		// Calendar months are zero-based, so "03" becomes 2.
		c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		c.set(Calendar.DATE, Integer.parseInt(day));
		
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the resource array needs seven
		// entries starting with Sunday.
		bean.setWeek(context.getResources().getStringArray(R.array.array_week)[c.get(Calendar.DAY_OF_WEEK) - 1]);
		
		return bean;
	}

    public static DateBean convertDateStringToBeanEx(Context context, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);

        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);

        DateBean bean = new DateBean();
        bean.setDate(year + "." + month + "." + day);

        long now = System.currentTimeMillis();
        String today = formatter.format(now);
        String tomorrow = formatter.format(now + 24 * 60 * 60 * 1000);

        if(today.compareTo(bean.getDate()) == 0) {
            bean.setToday(context.getString(R.string.datepicker_today));
        } else if( tomorrow.compareTo(bean.getDate()) == 0) {
            bean.setToday(context.getString(R.string.datepicker_tomorrow));
        } else {
            bean.setToday("");
        }

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(year));
        c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        c.set(Calendar.DATE, Integer.parseInt(day));

        bean.setWeek(context.getResources().getStringArray(R.array.array_week)[c.get(Calendar.DAY_OF_WEEK) - 1]);

        return bean;
    }

	public String getDate() {
		return date;
	}
	public String getToday() {
		return today;
	}
	public String getWeek() {
		return week;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public void setWeek(String week) {
		this.week = week;
	}
}
