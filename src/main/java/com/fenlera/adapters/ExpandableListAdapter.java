package com.fenlera.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.common.helpers.Utils;
import com.fenlera.R;

import java.util.HashMap;
import java.util.List;

/**
 * Sections as groups with their paragraph titles as children, for the left drawer.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> listGroups;
	private HashMap<String, List<String>> listGroupsAndChilds;

	public ExpandableListAdapter(Context context, List<String> listGroups, HashMap<String, List<String>> listGroupsAndChilds) {
		this.context = context;
		this.listGroups = listGroups;
		this.listGroupsAndChilds = listGroupsAndChilds;
	}

	@Override
	public int getGroupCount() {
		return listGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listGroupsAndChilds.get(listGroups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listGroupsAndChilds.get(listGroups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText((String) getGroup(groupPosition));
		lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getListHeaderTextSize());
		TextView lblListHeaderCount = (TextView) convertView.findViewById(R.id.lblListHeaderCount);
		lblListHeaderCount.setText(String.valueOf(getChildrenCount(groupPosition)));
		lblListHeaderCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getListHeaderCountTextSize());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
		lblListItem.setText((String) getChild(groupPosition, childPosition));
		lblListItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getSubHeaderTextSize());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
