package com.dorsatix.info.db.Version_1_0;

import java.util.List;

/**
 * Copies the records of a list that match a category or a text into another list, in order.
 */
public class RecordFilter {

	public static void filterByText(List list, List out, String pattern) {
		filterByCategory(list, out, null, pattern);
	}

	public static void filterByCategory(List list, List out, Category category) {
		filterByCategory(list, out, category, null);
	}

	public static void filterByCategory(List list, List out, Category category, String pattern) {
		for (int i = 0; i < list.size(); i++) {
			Record record = (Record)list.get(i);
			if ((category == null || record.getCategoryId() == category.getId())
					&& (pattern == null || record.containsText(pattern))) {
				out.add(record);
			}
		}
	}
}
