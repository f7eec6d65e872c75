/*
 * Date whose own time value is copied from a wrapped date. Its toString renders that wrapped date
 * with a stored pattern and locale through Utils.formatDate.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.booking;

import it.jalmenia.atlab.androidappmobile.util.Utils;

import java.util.Date;
import java.util.Locale;

public class CarnetDate extends Date {

	private static final long serialVersionUID = -7940534308412821878L;
	private Date date;
	private String pattern;
	private Locale locale;
	
	public CarnetDate(Date date, String pattern, Locale locale){
		super(date.getTime());
		this.date = date;
		this.pattern = pattern;
		this.locale = locale;
	}
	
	@Override
	public String toString() {
		return Utils.formatDate(date, pattern, locale);
	}

}
