/*
 * Binds notification entries to list rows, each showing the sender's name, relative time, avatar,
 * the related post's first image, and either comment text with emoji or a praise icon. The list
 * starts empty, setList swaps in a new one, and removeList drops the entries tied to a given post
 * id. Both mutators refresh the view.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.WeiDuBean;
import com.velvizo.pengyouq.Emoji.SpanStringUtils;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Lyq_Msg_Adapter extends BaseAdapter{
	
	private Context context;
	
	//展示的信息的集合
	private List<WeiDuBean> list;

	public  Lyq_Msg_Adapter(Context context){
		this.context=context;
		list=new ArrayList<WeiDuBean>();
	}
	
	public void setList(List<WeiDuBean> ls){
		list=ls;
		notifyDataSetChanged();
	}
	
	public void removeList(int id){
		// The bean stores the post id as a string, so the int is turned into text before the
		// equals comparison.
		String fid=id+"";
		if(list!=null&&list.size()>0){
			for(int a=0;a<list.size();a++){
				if(fid.equals(list.get(a).getFoodcircle_id())){
					// Steps the index back after a removal so the entry that slid into this slot
					// is checked too; matches at 2 and 3 are both removed.
					list.remove(a--);
				}
			}
		}
		notifyDataSetChanged();
	}
				
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MsgHolder msgHolder=null;
		if(view==null){
			view=View.inflate(context, R.layout.lyq_msg_item, null);	
			msgHolder=new MsgHolder();
			msgHolder.icon=(CircleImageView) view.findViewById(R.id.imageView5);
			// The border width is set once at inflate time and carries over to every reuse of the
			// view.
			msgHolder.icon.setBorderWidth(5);
			msgHolder.imglist_no1=(ImageView) view.findViewById(R.id.imageView6);
			msgHolder.zan=(ImageView) view.findViewById(R.id.lyq_item_zan);
			
			msgHolder.name=(TextView) view.findViewById(R.id.textView37);
			msgHolder.comment=(TextView) view.findViewById(R.id.lyq_msg_comment);
			msgHolder.time=(TextView) view.findViewById(R.id.textView38);
			view.setTag(msgHolder);
		}else{
			msgHolder=(MsgHolder) view.getTag();
		}
		
		WeiDuBean wdb=list.get(i);
		String name=wdb.getContact_name();
		msgHolder.name.setText(name);
		String time=wdb.getOper_time();
		msgHolder.time.setText(VelviZoUtil.getTimeDifference2(time));
		String url_icon=wdb.getPerson_img();
	
		if(!StringUtils.isEmpty(url_icon)){
			msgHolder.icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url_icon, msgHolder.icon, VelviZoUtil.getImageOptions(R.drawable.register_touxiang, false));
		}else{
			// Uses INVISIBLE rather than GONE so the row layout keeps its space when there is no
			// avatar.
			msgHolder.icon.setVisibility(View.INVISIBLE);
		}
		
		
		String one_img=wdb.getInformation_img();
	
		if(!StringUtils.isEmpty(one_img)){
			msgHolder.imglist_no1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(one_img, msgHolder.imglist_no1, VelviZoUtil.getImageOptions(0, 0));
		}else{
			msgHolder.imglist_no1.setVisibility(View.GONE);
		}
		
		
		
		String text=wdb.getContent();
		// Type "1" shows the comment text with emoji spans, or an empty string when there is no
		// text. Any other type, including null, hides the text and shows the praise icon instead.
		if("1".equals(wdb.getType())){			
			msgHolder.comment.setText(StringUtils.isEmpty(text)?"":SpanStringUtils.getEmotionContent(1, context, msgHolder.comment, text));
			msgHolder.comment.setVisibility(View.VISIBLE);
			msgHolder.zan.setVisibility(View.INVISIBLE);
		}else{
			msgHolder.comment.setVisibility(View.INVISIBLE);
			msgHolder.zan.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	class MsgHolder{
		TextView name;//回复者昵称
		CircleImageView icon;//回复者图像
		ImageView imglist_no1;//被评论者第一张图片
		ImageView zan;//点赞
		TextView comment;//评论内容
		TextView time;//评论时间
	}
	
	}
