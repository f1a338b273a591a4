/*
 * A ListView with a pull-down header and a load-more footer, both inflated from the same layout
 * and hidden by a negative top padding equal to their measured height. Touch events move the field
 * shuaxin through 0 (pull to refresh), 1 (release to refresh) and 2 (refreshing). xialaState
 * updates the header's text, arrow and spinner for each value, and on entering 2 it calls the
 * listener's onXiala. Scrolling to the last row while idle reveals the footer, sets isLoadMore and
 * calls onLoadMore. The caller ends either load with OnXialaComplete, which hides the footer if a
 * load-more is running and otherwise resets the header.
 */
package com.velvizo.an;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvizo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XialaListView extends ListView implements AbsListView.OnScrollListener{
	private View view;
	private View footerView;
	/**
	 * Refresh state: 0 means the header is hidden or still short of full height, 1 means releasing
	 * will refresh, 2 means a refresh is running and drags are ignored.
	 */
	private int shuaxin=0;
	
	/**
	 * Y of the current gesture's start; ACTION_UP sets it to -1, and the next ACTION_MOVE then
	 * takes its own y as the start.
	 */
	private int startY;
	
	/**
	 * Measured header height, used both as the negative padding that hides the header and as the
	 * pull distance needed to reach state 1.
	 */
	private int height;
	private RotateAnimation anim;
	
	private RotateAnimation nAnim;
	
	/**
	 * True from the footer being revealed until OnXialaComplete; it blocks repeated onLoadMore
	 * calls and decides which view OnXialaComplete hides.
	 */
	private boolean isLoadMore=false;
	
	private onXialaListener mListener;

	public XialaListView(Context context) {
		this(context, null);
	}
	
	public XialaListView(Context context, AttributeSet attrs) {
		this(context,attrs,-1);
	}

	public XialaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initHeaderView();
		 initFooterView();
	}

	//以最大高度测量，使列表完全展开
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
			// MeasureSpec, so AT_MOST lets the list take its full content height.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化底部刷新视图
	 */
	private void initFooterView() {
		footerView = View.inflate(getContext(),
				R.layout.pull_to_refresh_header, null);
		addFooterView(footerView);
		// Passing 0 for both specs means UNSPECIFIED, so the footer reports its natural height
		// before any layout pass.
		footerView.measure(0, 0);
		int footerHeigth = footerView.getMeasuredHeight();
		// 隐藏头布局
		footerView.setPadding(0, -footerHeigth, 0, 0);
		// 设置滚动监听 1,scrollState 状态, position scoll最后一个条目的位置 2;
		// firstVisibleItem 第一个条目位置, visibleItemCount,当前一个屏幕显示多少个条目,
		// totalItemCount,listview总共条目数
		setOnScrollListener(this);
	}

	private TextView state;
	private TextView time;
	private ProgressBar loading;
	private ImageView arrow;
	private void initHeaderView() {
		view = View.inflate(getContext(), R.layout.pull_to_refresh_header, null);

		arrow = (ImageView) view.findViewById(R.id.iv_arrow);

		loading = (ProgressBar) view.findViewById(R.id.pb_loading);

		
		state = (TextView) view.findViewById(R.id.tv_state);
		time = (TextView) view.findViewById(R.id.tv_time);
		
		addHeaderView(view);

		// 设置headerview的内边距
		view.measure(0, 0);
		// Measured the same way as the footer, with UNSPECIFIED specs, because the header has not
		// been laid out yet.
		height = view.getMeasuredHeight();
		// 隐藏头布局
		view.setPadding(0, -height, 0, 0);
		initRrrowAnim();
		setXialaTiem();
	}
	//设置当前刷新时间
	private void setXialaTiem() {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String mTime=format.format(new Date());
		time.setText(mTime);
	}

	private void initRrrowAnim() {

		anim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(100);// 动画播放时长
		anim.setFillAfter(true);// 保持住动画效果

		nAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		nAnim.setDuration(100);// 动画播放时长
		nAnim.setFillAfter(true);// 保持住动画效果
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录初始下拉位置y;
			startY=(int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			//未记录起点时以当前位置为起点
			if(startY==-1){
				startY=(int) ev.getY();
			}
			//获取终点
			int endY=(int) ev.getY();
			//计算划动距离
			int deltaY=endY-startY;
			//正在刷新时不处理
			if(shuaxin==2){
				break;
			}
			
			int paddingTop=0;
			//只处理向下拉动
			if(deltaY>0){
				int firstVisiblePosition=getFirstVisiblePosition();
				//当且仅当第0个条目可见的时候才允许进行刷新
				if(firstVisiblePosition==0){
					// The header follows the finger one to one: with height 100, a 60px drag gives
					// padding -40 (state 0), and a 130px drag gives padding 30 (state 1).
					paddingTop=-height+deltaY;
					//仅在状态变化时更新
					if(paddingTop>0&&shuaxin!=1){
						shuaxin=1;
						xialaState();
					}else if(paddingTop<=0&&shuaxin!=0){
						shuaxin=0;
						xialaState();
					}
					view.setPadding(0, paddingTop, 0, 0);
					//直接消费本次事件
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the start means a move that arrives without a fresh ACTION_DOWN anchors at
			// its own position.
			startY=-1;
			//松开刷新
			if(shuaxin==1){
				//进入正在刷新状态
				shuaxin=2;
				// Zero padding shows the whole header for as long as the refresh runs.
				view.setPadding(0, 0, 0, 0);
				xialaState();
			}else if(shuaxin==0){
				//继续隐藏
				view.setPadding(0, -height, 0, 0);
			}
			break;
		default:
			break;
		}
		// Any event not consumed above falls through to normal ListView scrolling and clicks.
		return super.onTouchEvent(ev);
	}
	private void xialaState(){
		switch (shuaxin) {
		case 0://下拉刷新
			state.setText("下拉刷新");
			loading.setVisibility(View.INVISIBLE);
			arrow.setVisibility(View.VISIBLE);
			// nAnim turns the arrow back from -180 to 0 degrees, undoing anim from state 1.
			arrow.startAnimation(nAnim);
			setXialaTiem();
			break;
		case 1://松开刷新
			state.setText("松开刷新");
			loading.setVisibility(View.INVISIBLE);
			arrow.setVisibility(View.VISIBLE);
			arrow.startAnimation(anim);
			break;
		case 2://正在刷新
			state.setText("正在刷新");
			loading.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.INVISIBLE);
			//首先要将当前的动画干掉
			arrow.clearAnimation();
			//回调，告诉调用者开始下拉找数据，数据加载完后由调用者调用OnXialaComplete
			if(mListener!=null){
				// The listener must call OnXialaComplete later; until then shuaxin stays 2 and
				// drags are ignored.
				mListener.onXiala();
			}else{
				//无人加载时直接结束刷新状态
				OnXialaComplete();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnXialaListener(onXialaListener listener) {
		this.mListener = listener;
	}
//	刷新的回调Call Back
	public interface onXialaListener{
		public void onXiala();
		public void onLoadMore();
	}
	

	/**
	 * 滚动状态改变的时候调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 空闲状态
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == (getCount() - 1)) {
			// 最后一个位置,显示加载更多
			// 指定到最后,显示加载更多
			if(!isLoadMore){
				// ListView.getCount includes header and footer, so this fires only when the scroll
				// settles with the footer row as the last visible position.
				isLoadMore=true;
				footerView.setPadding(0, 0, 0, 0);
				// Scrolls to the last row so that the footer, now un-hidden, is on screen.
				setSelection(getCount() - 1);
				// 通知调用者,加载更多
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}	
		}
	}

	/**
	 * 滚动Listview回调的方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * 当刷新结束的时候调用
	 */
	public void OnXialaComplete() {
		//隐藏头布局
		if(!isLoadMore){
			 // Hides the header again and restores the state-0 look, so the next pull starts from
			 // scratch.
			 view.setPadding(0, -height, 0, 0);
			 state.setText("下拉刷新");
				loading.setVisibility(View.INVISIBLE);
				arrow.setVisibility(View.VISIBLE);
				shuaxin=0;
				setXialaTiem();
		}else{
			// Only the footer is hidden here; the header and shuaxin are left unchanged.
			footerView.setPadding(0, -height, 0, 0);
			isLoadMore=false;
		}
		 
	}


}
