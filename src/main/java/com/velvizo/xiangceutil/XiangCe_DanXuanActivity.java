/*
 * Shows the images of one album bucket, passed in the intent, in a grid and handles a single tap
 * according to "flag". With flag 0, the tapped path goes back as result 10. With flag 1, the path
 * is sent to ClipImageActivity, and the cropped bytes it returns go back as result 20, matching
 * the request 3 and request 2 checks in XiangCeActivity1.
 */
package com.velvizo.xiangceutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class XiangCe_DanXuanActivity extends BaseActivity {
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	/**
	 * Grid positions index straight into this list, which comes from the intent.
	 */
	List<ImageItem> dataList;
	GridView gridView;
	XiangCe_DanXuanAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	
	/** 上下文context */
    private Context context;

    /** 标题titleView */
    private MyTitleView titleView;

    /**
     * 表示截图跟选择图片共用一个页面,当前值判断属于哪一个
     * 是一个标志意义
     * 采用在传过来的intent
     */ 
    private int flag;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_xiangce_danxuan);
		// Used by the tap listener to start the crop screen and to show the toast.
		context = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		super.initView();
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector stops the grid from drawing a highlight on taps.
		gridView.setSelector(new ColorDrawable(0));
	    
	    titleView = (MyTitleView) findViewById(R.id.titleview);
	    titleView.getTv_title().setText("相册");
	    titleView.getBack().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
	}
	
	@Override
	public void init() {
		super.init();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		// The extra must hold a List of ImageItem; the cast is unchecked.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		// A missing flag defaults to 0, meaning the path is returned without cropping.
		flag = getIntent().getIntExtra("flag", 0);
		
		adapter = new XiangCe_DanXuanAdapter(this,dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (flag == 0) {
				      Intent intent = getIntent();
				      // The launching intent is reused as the result, so it carries its original
				      // extras plus imagePath.
				      intent.putExtra("imagePath", dataList.get(position).imagePath);
				      setResult(10,intent);
				      finish();
                } else if (flag == 1) {
                    // Any exception while starting the crop screen shows a toast asking the user
                    // to pick again, and the screen stays open.
                    try {
                        Intent intent = new Intent(context, ClipImageActivity.class);
                        // The crop screen receives the file path under the key "bitmap", not image
                        // bytes.
                        intent.putExtra("bitmap", dataList.get(position).imagePath);
                        startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "此图片不存在，请重新选择");
                    }
                }
				
			}
		});
	}
	
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves this screen open; an intent without bytes finishes it
        // without a result, which the caller sees as cancelled.
        if (data != null) {
            if (requestCode == 2) {
                byte[] b = data.getByteArrayExtra("bitmap");
                if (b != null) {
                    Intent intent = getIntent();
                    intent.putExtra("bitmap", b);
                    // Code 20 is the one XiangCeActivity1 checks for on its crop request.
                    setResult(20, intent);
                    finish();
                } else {
                    finish();
                }
            }
        }

    }

	
	@Override
    public void onResume() {
    	super.onResume();
    	// Paired with onPause for Umeng session tracking.
    	MobclickAgent.onResume(this);
        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
        
    }

	

}
