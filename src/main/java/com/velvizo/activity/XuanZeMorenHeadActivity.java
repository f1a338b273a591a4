/*
 * Offers the eight built-in avatars in a grid. A tap returns result code 10 with the tapped index
 * as the "name" extra, and the back arrow closes the screen without setting a result.
 */
package com.velvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvizo.R;
import com.velvizo.view.MyTitleView;

/**
 * The default avatars. A tap returns result 10 with the avatar's index as "name".
 */
public class XuanZeMorenHeadActivity extends BaseActivity {

	/**
	 * The order matters: the returned index is a position in this array, e.g. a tap on the first
	 * cell returns 0, which is touxiang1.
	 */
	private int[] head = new int[] { R.drawable.touxiang1, R.drawable.touxiang2, R.drawable.touxiang3,
			R.drawable.touxiang4, R.drawable.touxiang5, R.drawable.touxiang6, R.drawable.touxiang7,
			R.drawable.touxiang8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xuanze_moren_head);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// Called after setContentView in onCreate, because BaseActivity.onCreate runs initView.
		super.initView();
		MyTitleView titleView = (MyTitleView) findViewById(R.id.titleview);
		titleView.getTv_title().setText("默认头像");
		titleView.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridview);
		// The adapter's items are the drawable ids themselves; cells are reused, and each gets its
		// image set again.
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return head.length;
			}

			@Override
			public Object getItem(int position) {
				return head[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_moren_head, null);
				}
				((ImageView) convertView.findViewById(R.id.iv_head)).setImageResource(head[position]);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is the intent that started this screen, so the caller also gets back
				// any extras it sent, with "name" added.
				Intent intent = getIntent();
				intent.putExtra("name", position);
				setResult(10, intent);
				finish();
			}
		});
	}
}
