/*
 * Orders language configurations ascending by getOrder; e.g. orders 3 and 1 compare positive, so 1
 * sorts first, and boxed compareTo cannot overflow.
 */
package com.garrebex.lesson;

import com.garrebex.vlj_common.bean.LangConfBean;

import java.util.Comparator;

class LangOrderComparator implements Comparator<LangConfBean>{
	
	LangOrderComparator(LanguageSelectDialog dialog) {
		owner = dialog;
	}
	final LanguageSelectDialog owner;

	public int compare(LangConfBean lhs, LangConfBean rhs) {
		return Integer.valueOf(lhs.getOrder()).compareTo(Integer.valueOf(rhs.getOrder()));
	}

}
