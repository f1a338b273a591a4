/*
 * Binds feed posts to list rows, each showing the poster's name, company and position, expandable
 * body text, avatar, post images, the names of users who praised it, and its comments. The backing
 * list stays null until the one-argument setList is called, so call it before getCount, addList,
 * removeXinxi or the two-argument setList. That setList does not call notifyDataSetChanged, while
 * every other mutator does. The two-argument setList only refreshes the comment and praise arrays
 * of entries already present, while addList appends to the same list object the caller handed in.
 */
package com.velvizo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvizo.R;
import com.velvizo.bean.PingLunBean;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.pengyouq.CommentListView;
import com.velvizo.pengyouq.ExpandTextView;
import com.velvizo.pengyouq.LiangyouBean;
import com.velvizo.pengyouq.Lyq_User;
import com.velvizo.pengyouq.PraiseListView;
import com.velvizo.pengyouq.Pv_imageview;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.CircleImageView;
import com.velvizo.view.MyGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class Lyq_Adapter extends BaseAdapter{
	private List<LiangyouBean> lylist;
	private Context context;
	public Lyq_Adapter(Context context){
		this.context=context;
	}
	public void setList(List<LiangyouBean> list){
		this.lylist=list;
	}
	/**
	 * Finds the last entry in the incoming list with this id, then copies its comment and praise
	 * arrays onto each current entry with the same id. All other fields of the current entry are
	 * left as they were; with no match or an empty list, the method only refreshes.
	 */
	public void setList(List<LiangyouBean> list,int fooid){
		List<LiangyouBean> l=list;
		LiangyouBean lyb=null;
		//获取数据
		if(l!=null&&l.size()>0){
			for(int a=0;a<l.size();a++){
				if(l.get(a).getFoodCircle_Id()==fooid){
					lyb=l.get(a);
				}
			}
		}
		if(lyb!=null&&lylist.size()>0){
			for(int a=0;a<lylist.size();a++){
				if(lylist.get(a).getFoodCircle_Id()==fooid){
					lylist.get(a).setCommentedArray(lyb.getCommentedArray());
					lylist.get(a).setThumbupnameArray(lyb.getThumbupnameArray());
				}
			}
		}
		notifyDataSetChanged();
	}
	public void addList(List<LiangyouBean> list){
		List<LiangyouBean> l=list;
		if(l!=null&&l.size()>0){
			for(int a=0;a<l.size();a++){
				lylist.add(l.get(a));
			}			
		}
		notifyDataSetChanged();
	}
	public void removeXinxi(int foodid){
		if(lylist.size()>0){
			// Walks from the end so removing an entry does not shift the entries still to be
			// checked; with matches at 3 and 4, both are removed.
			for(int a=lylist.size()-1;a>=0;a--){
				if(lylist.get(a).getFoodCircle_Id()==foodid){
					lylist.remove(a);					
				}
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return lylist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h=null;
		// A recycled row keeps whatever the previous post set, so every branch below sets
		// visibility on both paths.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.lyq_adapter_item, null);
			h=new Holder();
			h.lyq_gettime=(TextView) convertView.findViewById(R.id.lyq_gettime);
			h.lyq_name=(TextView) convertView.findViewById(R.id.lyq_name);
			h.lyq_zan=(ImageView) convertView.findViewById(R.id.lyq_zan);
			h.lyq_zhiwei=(TextView) convertView.findViewById(R.id.lyq_zhiwei);
			h.lyq_gongsi=(TextView) convertView.findViewById(R.id.lyq_gongsi);
			h.lyq_number=(TextView) convertView.findViewById(R.id.lyq_number);
			h.lyq_logo=(CircleImageView) convertView.findViewById(R.id.lyq_logo);
			h.lyq_rz_geren=(ImageView) convertView.findViewById(R.id.lyq_rz_geren);
			h.lyq_rz_qiye=(ImageView) convertView.findViewById(R.id.lyq_rz_qiye);
			h.lyq_gz=(ImageView) convertView.findViewById(R.id.lyq_gz);
			h.lyq_pl=(ImageView) convertView.findViewById(R.id.lyq_pl_bottom);
			h.lyq_img_one=(ImageView) convertView.findViewById(R.id.lyq_gv_one);
			h.lyq_img_gv=(MyGridView) convertView.findViewById(R.id.lyq_gv_img);
			//点赞用户
			h.praiseListView=(PraiseListView) convertView.findViewById(R.id.lyq_zan_lv);
			//评论
			h.commentListView=(CommentListView) convertView.findViewById(R.id.lyq_pl_lv);
			h.lyq_pl_next=(TextView) convertView.findViewById(R.id.lyq_pl_next);
			h.lyq_content=(ExpandTextView) convertView.findViewById(R.id.lyq_content);
			convertView.setTag(h);
			// Scales the freshly inflated views once; reused rows were already scaled when first
			// inflated.
			AutoUtils.autoSize(convertView);
		}else{
			h=(Holder) convertView.getTag();
		}
		if(lylist.size()>0&&lylist.get(position)!=null){
			final LiangyouBean lyb=lylist.get(position);
			//最后评论分页
			h.page_No=lyb.getIndex();

			h.userId=lyb.getCust_id();
			//食脉圈id
			h.lyq_id=lyb.getFoodCircle_Id();
			//发布人昵称
			h.lyq_name.setText(lyb.getCONTACT_NAME());
			//公司
			h.lyq_gongsi.setText(lyb.getCUST_NAME());
			//职位
			h.lyq_zhiwei.setText(lyb.getCompany_position());
			//内容
			String text=lyb.getInformation_body();
			h.lyq_content.setText(text);
			// Collapses the text again because a recycled row may have been left expanded.
			h.lyq_content.setExpand(false);
			//头像
			String logoimg=lyb.getPerson_img();
			ImageLoader.getInstance().displayImage(logoimg, h.lyq_logo,	VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
			final String imgUrl=lyb.getInformation_img1();
			if(!StringUtils.isEmpty(imgUrl)){
				// A string without commas yields one element and takes the single-image path;
				// "a,b,c,d,e" gives 5 images and 3 columns, "a,b" gives 2 columns.
				final String[] img2 = imgUrl.split(",");
				if(img2.length<=1){
					//只有一张图片
					h.lyq_img_one.setVisibility(View.VISIBLE);
					// Loads the first URL with every "small_" substring removed and crops it to
					// fill the view.
					ImageLoader.getInstance().displayImage(img2[0].replace("small_", ""), h.lyq_img_one, VelviZoUtil.getImageOptions(R.drawable.moren_item, false));
					h.lyq_img_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
					h.lyq_img_gv.setVisibility(View.GONE);
					h.lyq_img_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the viewer with the whole URL array, starting at index 0 with
							// page set to 1.
							Intent intent=new Intent(context,Pv_imageview.class);
							intent.putExtra("str", img2);
							intent.putExtra("index", 0);
							intent.putExtra("page", 1);
							context.startActivity(intent);
						}
					});
				}else{
					h.lyq_img_gv.setVisibility(View.VISIBLE);
					h.lyq_img_one.setVisibility(View.GONE);
					if(img2.length>4){
						h.lyq_img_gv.setNumColumns(3);
					}else{
						h.lyq_img_gv.setNumColumns(2);
					}
					// Builds a fresh grid adapter on every bind, so a recycled grid never shows
					// the previous post's images.
					h.lyq_img_gv.setAdapter(new Lyq_gridview_adapter(context, img2, 1));
					h.lyq_img_gv.setVerticalSpacing(1);
				}
			}else{
				h.lyq_img_gv.setVisibility(View.GONE);
				h.lyq_img_one.setVisibility(View.GONE);
			}
			//点赞名字
			List<Lyq_User> zanList= lyb.getThumbupnameArray();
			if(zanList!=null&&zanList.size()>0){
				//将点赞人转换成list
				ArrayList<String> nameList=new ArrayList<String>();
				// Names are collected in the same order as the praise array, so a clicked position
				// indexes straight back into it.
				for(int a=0;a<zanList.size();a++){
					nameList.add(zanList.get(a).getUsername());
				}

				if(nameList!=null&&nameList.size()>0){
					h.praiseListView.setDatas2(nameList);
					h.praiseListView.setVisibility(View.VISIBLE);
				}else{
					h.praiseListView.setVisibility(View.GONE);
				}
				h.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
					@Override
					public void onClick(int position) {
						// Reads the praise array of the post bound when the listener was set and
						// passes that user's id as a string.
						int toUserid=lyb.getThumbupnameArray().get(position).getUserid();
						//名字点聚
						Intent intent = new Intent(context, UserDetailActivity.class);
						// 将要查看的userID传到下一个页面
						intent.putExtra("twoUserId", toUserid+"");
						context.startActivity(intent);
					}
				});
			}else{
				h.praiseListView.setVisibility(View.GONE);
			}
			//评论
			//显示data控件 然后setData之后会自动显示内容 内部自动会遍历comment 然后展示出来listView
			List<PingLunBean> plList=lyb.getCommentedArray();
			// Shows the comment list only when there is at least one comment, and hides it
			// otherwise so a recycled row does not keep old comments.
			if(plList!=null&&plList.size()>0){
				h.commentListView.setVisibility(View.VISIBLE);
				h.commentListView.setDatas(plList);
			}else{
				h.commentListView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	/**
	 * Cached views and values for one inflated row, stored as the row's tag and reused on
	 * recycling.
	 */
	class Holder{
		//头像
		CircleImageView lyq_logo;
		//点赞
		ImageView lyq_zan;
		//加关注
		ImageView lyq_gz;
		//用户名
		TextView lyq_name;
		//公司
		TextView lyq_gongsi;
		//职位
		TextView lyq_zhiwei;
		//人数
		TextView lyq_number;
		//时间
		TextView lyq_gettime;
		//个人、企业认证
		ImageView lyq_rz_geren,lyq_rz_qiye;
		//食脉圈id
		int lyq_id;
		//截取
		ExpandTextView lyq_content;
		TextView lyq_pl_next;
		//最后一个评论分页
		int page_No;
		//食脉圈第一张照片
		ImageView lyq_img_one;
		//食脉圈网格
		MyGridView lyq_img_gv;
		//点赞用户
		PraiseListView praiseListView;
		//评论
		CommentListView commentListView;
		//评论图标
		ImageView lyq_pl;

		String userId;

	}
}
