/*
 * Shows a list of image URLs, taken from the launching intent, as a swipeable full-screen pager
 * that starts at a given index. The delete button removes the current image from the shared list
 * and rebuilds the pager. Removing the last image returns result code 16 and closes the screen.
 * Back and the return button post the remaining list as a sticky EventBus event so other screens
 * can pick up the deletions. Each page loads the full-size image and opens a save dialog on long
 * press.
 */
package com.velvizo.pengyouq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.bean.ImageBean;
import com.velvizo.utils.SaveImgDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 查看图片
 */
public class Pv_imageview extends BaseActivity implements
        View.OnClickListener {

    private ViewPager vp;
    private ImageView tup;
    private TextView delete;
    /**
     * Position from the "index" extra; it is -1 when the extra is absent, and then no adapter is
     * attached and the pager stays empty.
     */
    private int index;
    private List<String> list;
    private String[] str;
    private Intent intent;
    /**
     * Value of the "page" extra, defaulting to 0; only the value 1 hides the delete button.
     */
    private int page;

    public void initView() {
        super.initView();
        setContentView(R.layout.pv_imageview);
        vp = (ViewPager) findViewById(R.id.pv_image);
        delete = (TextView) findViewById(R.id.delete_vp);
        tup = (ImageView) findViewById(R.id.tup_return);
        intent = getIntent();
        // The loop below reads str.length directly, so the "str" extra must be present.
        str = intent.getStringArrayExtra("str");
        index = intent.getIntExtra("index", -1);
        page = intent.getIntExtra("page", 0);
        if (page == 1) {
            delete.setVisibility(View.GONE);
        }
        // The images are copied into an ArrayList so deletions can shrink it; both the adapter and
        // the EventBus event read this same list.
        list = new ArrayList<String>();
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        if (index != -1) {
            vp.setAdapter(new VpAdapter());
            vp.setCurrentItem(index);
        }
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item at the pager's current position is removed from the shared list, so
                // getCount and instantiateItem see the shorter list from then on.
                int currentItem = vp.getCurrentItem();
                list.remove(currentItem);
                // Once every image is gone, result code 16 is set and "str2" holds an empty array
                // before the activity finishes.
                if (list.size() < 1) {
                    setResult(16, intent);
                    String[] str2 = list.toArray(new String[list.size()]);
                    intent.putExtra("str2", str2);
                    finish();
                }
                // A fresh adapter is attached so every page is rebuilt from the shortened list.
                // Reselecting the same index shows the next image, e.g. deleting item 2 of 5
                // leaves what was item 3 on screen.
                vp.setAdapter(new VpAdapter());
                vp.setCurrentItem(currentItem);

            }
        });
        tup.setOnClickListener(this);
    }

    /**
     * The default back handling runs first, then the current list is posted.
     */
    public void onBackPressed() {
        super.onBackPressed();
        guanbi();
    }

    /**
     * A sticky post means a subscriber that registers later still receives the "图片" ImageBean with
     * the remaining images.
     */
    public void guanbi() {
        EventBus.getDefault().postSticky(new ImageBean("图片", list));
    }

    public void init() {
        super.init();
    }

    class VpAdapter extends PagerAdapter {
        private DisplayImageOptions options;

        public VpAdapter() {
            // Every page uses the same placeholder drawable for loading, an empty URI and a failed
            // load.
            options = getImageOptions(R.drawable.moren_item);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its inflated view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.vp_img, null);
            EasePhotoView vp_img1 = (EasePhotoView) view
                    .findViewById(R.id.vp_img1);
            // "small_" is stripped from the URL so the full-size image loads, e.g.
            // ".../small_a.jpg" becomes ".../a.jpg".
            ImageLoader.getInstance().displayImage(
                    list.get(position).replace("small_", ""), vp_img1, options);
            container.addView(view);
            vp_img1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog gets the same full-size URL and a name built from the class name
                    // plus a random UUID, so each save gets a distinct name.
                    SaveImgDialog saveImgDialog = new SaveImgDialog(context, list.get(position).replace("small_", ""), getLocalClassName()+ UUID.randomUUID());
                    saveImgDialog.show();
                    return false;
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private DisplayImageOptions getImageOptions(int src) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(src) // 加载过程中显示的图片
                    .showImageForEmptyUri(src) // 当uri为空的时候显示的图片
                    .cacheOnDisc(true) // 下载图片是否缓存在sd卡中
                    .showImageOnFail(src) // 加载失败后显示的图片
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true) // 下载图片是否缓存在本地
                    .considerExifParams(true) // 加入JPEG图像EXIF旋转信息
                    .bitmapConfig(Bitmap.Config.RGB_565) // 位图的编码方式
                    .build();
            return options;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the return button is handled; it posts the list before finishing so listeners
            // see any deletions.
            case R.id.tup_return:
                guanbi();
                finish();
                break;

            default:
                break;
        }
    }
}
