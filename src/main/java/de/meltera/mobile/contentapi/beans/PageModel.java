/*
 * Holds a page of content elements and inserts advertising models into it, or into its dashboards
 * and widgets, from a list of placement maps. getPositionForElement converts "the n-th element of
 * a class" into a list index for applyAdsConfiguration.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;

public class PageModel extends ContentClassSwitcherModel {
	@JSONField(name = "icon")
	public ImageFileModel icon;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "ad_path")
	public ArrayList<String> ad_path;
	@JSONField(name = "elements")
	public ArrayList<ContentClassSwitcherModel> elements;
	@JSONField(name = "tracking_code")
	public String tracking_code;
	@JSONField(name = "slug")
	public String slug;
	@JSONField(name = "description")
	public String description;

	public void applyAdsConfiguration(ArrayList<HashMap> adsPositions) {
		// newElements is the same list as elements, so every insert changes this page directly,
		// and earlier inserts shift the indexes seen by later placements.
		ArrayList<ContentClassSwitcherModel> newElements = elements;

		for (HashMap placement : adsPositions) {
			String forLocationPath = placement.get("for") != null ? String.valueOf(placement.get("for")) : null;
			// Each placement needs an Integer "position"; a missing value or one of another type
			// fails at this cast.
			int position = (Integer) placement.get("position");
			AdvertisingModel ad = AdvertisingModel.initWithType(String.valueOf(placement.get("type")));
			if (forLocationPath == null) {
				// Without "for", position is a plain index into the page's element list.
				newElements.add(position, ad);
			} else {
				if (forLocationPath.equals("dashboard")) {
					// For "dashboard", position counts DashboardModel elements only; if the page
					// has fewer, the placement is skipped.
					int index = getPositionForElement(DashboardModel.class, position, newElements);
					if (index < 0) {
						continue;
					}
					if (placement.get("after") != null) {
						DashboardModel dashboard = (DashboardModel) newElements.get(index);
						// When "after" is present, the ad goes inside the dashboard, at the index
						// the dashboard reports for LinkModel and 0, rather than before it.
						int dashboardPosition = dashboard.getPositionForElement(LinkModel.class, 0);
						ArrayList<ContentClassSwitcherModel> subElements = dashboard.elements;
						subElements.add(dashboardPosition, ad);
						dashboard.elements = subElements;
					} else {
						newElements.add(index, ad);
					}
				} else {
					// For any other "for" value, position picks the widget and is also the index
					// inside that widget's list; position 1 selects the second WidgetModel and
					// inserts the ad at its index 1.
					int widgetIndex = getPositionForElement(WidgetModel.class, position, newElements);
					if (widgetIndex < 0) {
						continue;
					}
					WidgetModel widget = (WidgetModel) newElements.get(widgetIndex);
					ArrayList<ContentClassSwitcherModel> subElements = widget.elements;
					subElements.add(position, ad);
					widget.elements = subElements;
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private int getPositionForElement(Class elementClass, int position, ArrayList<ContentClassSwitcherModel> newElements) {
		int matchPosition = -1;
		int count = 0;
		for (int i = 0; i < newElements.size(); i++) {
			ContentClassSwitcherModel model = newElements.get(i);
			// Compares exact classes, so subclasses of elementClass are not counted. Example:
			// [Widget, Dashboard, Widget] with WidgetModel and position 1 returns 2, and with
			// position 2 it returns -1.
			if (model.getClass().equals(elementClass)) {
				if (count == position) {
					matchPosition = i;
					break;
				} else {
					count++;
				}
			}
		}

		return matchPosition;
	}
}
