/*
 * Builds the list in code from two string arrays: one group per question, with its answer as the
 * only child.
 */
package com.velvizo.txl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.velvizo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 小秘书里的常见问题：点问题展开答案
 */
public class MessageQuestionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ExpandableListView list = new ExpandableListView(getActivity());
		String[] questions = getResources().getStringArray(R.array.mishu_questions);
		String[] answers = getResources().getStringArray(R.array.mishu_answers);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		// answers is read by the same index, so it needs at least as many entries as questions, or
		// the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < questions.length; i++) {
			groups.add(Collections.singletonMap("text", questions[i]));
			children.add(Collections.singletonList(Collections.singletonMap("text", answers[i])));
		}
		// Both levels map the single key "text" onto android.R.id.text1 of the stock layouts.
		list.setAdapter(new SimpleExpandableListAdapter(getActivity(), groups,
				android.R.layout.simple_expandable_list_item_1, new String[] { "text" }, new int[] { android.R.id.text1 },
				children, android.R.layout.simple_list_item_1, new String[] { "text" }, new int[] { android.R.id.text1 }));
		return list;
	}
}
