package com.velvizo.pengyouq.Emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.pengyouq.Pyq_item;
import com.velvizo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard under a text: a bar with the emoji switch (and, unless hidden, its own edit
 * box and send button) over pages of emoji. A tapped emoji goes into the bar's edit box when
 * "bind_to_edittext" is set, else into the bound content EditText; send hands the bar's text to
 * the post screen (Pyq_item) as a comment.
 */
public class EmotionMainFragment extends Fragment {

	public static final String BIND_TO_EDITTEXT = "bind_to_edittext";
	public static final String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";
	private static final int PAGE_SIZE = 21;

	private View contentView;
	private Pyq_item pyq;
	private String name = "";
	private EditText barEditText;
	private ViewPager viewPager;
	private int current;

	public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
		try {
			Fragment fragment = clazz.newInstance();
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen's content view; an EditText there receives the emoji unless the bar's box does. */
	public void bindToContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setPyq(Pyq_item pyq) {
		this.pyq = pyq;
	}

	/** The user a comment replies to ("" for a plain comment). */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_emotion_main, container, false);
		Bundle args = getArguments();
		barEditText = (EditText) root.findViewById(R.id.bar_edit_text);
		TextView send = (TextView) root.findViewById(R.id.bar_btn_send);
		if (args.getBoolean(HIDE_BAR_EDITTEXT_AND_BTN)) {
			barEditText.setVisibility(View.GONE);
			send.setVisibility(View.GONE);
		}
		barEditText.setHint(StringUtils.isEmpty(name) ? "评论" : "回复" + name);
		EditText target = args.getBoolean(BIND_TO_EDITTEXT) || !(contentView instanceof EditText) ? barEditText
				: (EditText) contentView;
		viewPager = (ViewPager) root.findViewById(R.id.vp_emotionview_layout);
		viewPager.setAdapter(new EmotionPagerAdapter(target));
		viewPager.setCurrentItem(current);
		root.findViewById(R.id.emotion_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setVisibility(viewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pyq != null) {
					pyq.setPinglun(barEditText.getText().toString());
				}
				barEditText.setText("");
			}
		});
		return root;
	}

	/** Shows emoji page item. */
	public void vpCurrent(int item) {
		current = item;
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
	}

	/** Whether the emoji pages are open, so that back closes them first. */
	public boolean isInterceptBackPress() {
		return viewPager != null && viewPager.getVisibility() == View.VISIBLE;
	}

	/** Closes the emoji pages. */
	public void yinchang() {
		if (viewPager != null) {
			viewPager.setVisibility(View.GONE);
		}
	}

	/** Pages of PAGE_SIZE emoji, in their numbers' order; a tap puts the emoji at target's cursor. */
	private class EmotionPagerAdapter extends PagerAdapter {

		private final List<ImageModel> emotions = new ArrayList<ImageModel>();
		private final EditText target;

		EmotionPagerAdapter(EditText target) {
			this.target = target;
			for (int i = 0; EmotionUtils.EMOTION_CLASSIC_MAP.containsKey("[emoji" + i + "]"); i++) {
				ImageModel model = new ImageModel();
				model.flag = "[emoji" + i + "]";
				model.icon = ContextCompat.getDrawable(getActivity(),
						EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, model.flag));
				emotions.add(model);
			}
		}

		@Override
		public int getCount() {
			return (emotions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			final List<ImageModel> cells = emotions.subList(page * PAGE_SIZE,
					Math.min(emotions.size(), (page + 1) * PAGE_SIZE));
			GridView grid = new GridView(container.getContext());
			grid.setNumColumns(7);
			grid.setAdapter(new ArrayAdapter<ImageModel>(container.getContext(), 0, cells) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView icon = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
					icon.setPadding(12, 12, 12, 12);
					icon.setImageDrawable(cells.get(position).icon);
					return icon;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Editable text = target.getEditableText();
					CharSequence emoji = SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE,
							getActivity(), target, cells.get(position).flag);
					int at = target.getSelectionStart();
					if (at < 0) {
						text.append(emoji);
					} else {
						text.insert(at, emoji);
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}
	}
}
