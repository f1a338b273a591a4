/*
 * Sets the chat background for the conversation with "twoUserId". The image comes either from an
 * album picker activity (request 1) or from the camera (request PHOTOHRAPH). On API 23 and up, the
 * camera first needs the CAMERA permission (request 13), and a denial closes the screen. Whichever
 * way an image arrives, onActivityResult calls deleteChatInfo and then insertChatData for this
 * user pair with the image path, and sets flag. On back, a set flag makes the screen return result
 * 10 so the caller knows a background was saved.
 */
package com.velvizo.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velvizo.R;
import com.velvizo.activity.BaseActivity;
import com.velvizo.sql.DBUtil;
import com.velvizo.sql.MySqliteOpenHelper;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.view.MyTitleView;
import com.velvizo.xiangceutil.XiangCeActivity1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class SetChatBackgroundActivity extends BaseActivity implements View.OnClickListener {

    public static final int CROPPHOTO = 4;                //裁剪图片

    /**
     * Request code for the camera; the album picker uses 1 instead, and onActivityResult tells the
     * two apart by it.
     */
    public static final int PHOTOHRAPH = 2;                //拍照

    public static final String IMAGE_UNSPECIFIED = "image/*";


    private MyTitleView titleview;
    private LinearLayout ll1, ll2;
    private MySqliteOpenHelper helper;
    private String twoUserId, userId;
    private FileUtils fileUtils;

    /**
     * Output file the camera is asked to write to; openXiangJi sets it before starting the camera,
     * and onActivityResult reads it.
     */
    private String path;
    /**
     * Set once a background row has been written; the back handlers then return result 10.
     */
    private boolean flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acitivity_chat_background);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        titleview = (MyTitleView) findViewById(R.id.titleview);
        titleview.getTv_title().setText("聊天背景");
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);

        titleview.getBack().setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);

    }

    @Override
    public void init() {
        super.init();
        helper = DBUtil.getHelper(context);
        fileUtils = new FileUtils();

        twoUserId = getIntent().getStringExtra("twoUserId");
        userId = SharedPreferencesUtil.readUserId(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Without a saved background no result is set, so the caller gets the default
                // RESULT_CANCELED.
                if (flag == true) {
                    SetChatBackgroundActivity.this.setResult(10);
                }
                finish();
                break;
            case R.id.ll1:
                Intent intent = new Intent(context, XiangCeActivity1.class);
                // The picker must answer with result code 10 and an "imagePath" extra, which is
                // what onActivityResult checks for.
                intent.putExtra("isSigle", 0);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll2:
                // Runtime permissions exist only from API 23; older versions grant CAMERA at
                // install, so the camera opens straight away.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        if (ContextCompat.checkSelfPermission(SetChatBackgroundActivity.this,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(SetChatBackgroundActivity.this,
                                    Manifest.permission.CAMERA)) {
                                // Both branches send the same request with code 13, which
                                // onRequestPermissionsResult matches.
                                ActivityCompat.requestPermissions(SetChatBackgroundActivity.this,
                                        new String[]{android.Manifest.permission.CAMERA},
                                        13);
                            } else {

                                ActivityCompat.requestPermissions(SetChatBackgroundActivity.this,
                                        new String[]{android.Manifest.permission.CAMERA},
                                        13);

                            }
                        } else {
                            openXiangJi();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        VelviZoUtil.getToast(context, "打开相机失败");

                    }
                } else {
                    openXiangJi();
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key; returning true keeps the
        // default back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (flag == true) {
                SetChatBackgroundActivity.this.setResult(10);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void openXiangJi() {
        // The photo file is created only when external storage is mounted. It is named after the
        // current time in milliseconds with ".jpg" added, so each capture gets a new file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(fileUtils.getSDPATH(),
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file cannot be created, the camera is not started and path keeps its
                    // earlier value.
                    return;
                }
            }
            path = file.getAbsolutePath();
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            // The camera writes the full image to the file URI given in EXTRA_OUTPUT, so the
            // result intent is not needed for the image.
            startActivityForResult(intent, PHOTOHRAPH);
        } else {
            VelviZoUtil.getToast(context, "没装SD卡");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 13:
                // Only CAMERA was requested, so index 0 is its result. An empty array from an
                // interrupted request counts as a denial and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openXiangJi();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is RESULT_CANCELED, so cancelling either the camera or the picker also
        // closes this screen.
        if (resultCode == 0) {
            finish();
        } else {
            if (requestCode == PHOTOHRAPH) {
                if (path != null) {
                    // The old entry for this user pair is deleted before the new path is inserted,
                    // so the pair keeps only the latest image.
                    DBUtil.deleteChatInfo(helper, userId, twoUserId);
                    DBUtil.insertChatData(helper, path, userId, twoUserId);
                    flag = true;
                    VelviZoUtil.getToast(context, "设置聊天背景成功");

                } else {
                    finish();
                }
            }
            // The picker reply is accepted only with result code 10; this local path hides the
            // camera path field.
            if (data != null && requestCode == 1 && resultCode == 10) {
                String path = data.getStringExtra("imagePath");
                if (!StringUtils.isEmpty(path)) {
                    DBUtil.deleteChatInfo(helper, userId, twoUserId);
                    DBUtil.insertChatData(helper, path, userId, twoUserId);
                    flag = true;
                    VelviZoUtil.getToast(context, "设置聊天背景成功");
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
