/*
 * Backs an expandable list with one row per string in groups and, under each group, the strings
 * that children maps to that group's title. Rows are inflated only when no recycled view is passed
 * in, and their text is refilled on every call. Group titles use the bold typeface and child
 * titles the regular one, both taken from MasterSingleton.
 */
package org.dorvatix.museoscienzapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallatix.utilities.MasterSingleton;

import java.util.List;
import java.util.Map;

import org.dorvatix.museoscienzapp.R;

/**
 * Home menu: group titles and, for each group, the child titles found under its title in
 * children (none when the map has no entry).
 */
public class ExpandableListAdapterHome extends BaseExpandableListAdapter {

	private Activity activity;
	private List<String> groups;
	/**
	 * Keyed by group title, not by position, so two groups with equal titles show the same
	 * children.
	 */
	private Map<String, List<String>> children;

	public ExpandableListAdapterHome(Activity activity, List<String> groups, Map<String, List<String>> children) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
	}

	/**
	 * Goes from position to title to list, and gives null when the map has no entry for that
	 * title.
	 */
	private List<String> childrenOf(int groupPosition) {
		return children.get(groups.get(groupPosition));
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * A group whose title has no map entry counts as empty: groups ["Info", "Mappa"] with children
	 * {"Info": [a, b]} give 2 and 0.
	 */
	public int getChildrenCount(int groupPosition) {
		List<String> list = childrenOf(groupPosition);
		return list == null ? 0 : list.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childrenOf(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child position is used, so the first child of every group has id 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflated with attachToRoot false because the list adds the returned view itself. A
		// recycled view keeps its layout, and the typeface and text are set again on every call.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.groupview_home, parent, false);
		TextView lblGroupTitle = (TextView) convertView.findViewById(R.id.lblGroupTitle);
		lblGroupTitle.setTypeface(MasterSingleton.Get(activity).bold);
		lblGroupTitle.setText((String) getGroup(groupPosition));
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.childview_home, parent, false);
		TextView lblChildTitle = (TextView) convertView.findViewById(R.id.lblChildTitle);
		lblChildTitle.setTypeface(MasterSingleton.Get(activity).regular);
		lblChildTitle.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
