/*
 * Shows a chooser that gets one image, or a list of image names, for the activity that started it,
 * and returns the result through setResult. The image can come from the camera, from the album
 * picker XiangCeActivity1, or, when isTouXiang is 1, from the default-avatar picker. The extras
 * isSigle, isTouXiang and size are read once at start and decide which options appear and what
 * kind of result comes back. Camera and album each check a runtime permission first; once it is
 * granted, onRequestPermissionsResult resumes the same step. A camera photo is written to a file
 * whose path is kept in the field path, then returned as is or sent to ClipImageActivity for
 * cropping. Result codes sent back are 10 for a single image, 15 for a list and 20 for an avatar.
 */
package com.velvizo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvizo.R;
import com.velvizo.utils.FileUtils;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoUtil;
import com.velvizo.xiangceutil.ClipImageActivity;
import com.velvizo.xiangceutil.XiangCeActivity1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片
 *
 */
public class XuanZeTuPianActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_xiangji, ll_tupian, ll_moren;
	private Context context;
	private TextView tv_cancel;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Shares the value 4 with CUNCHUQUANXIAN, but one is an activity request code and the other a
	 * permission request code, so the two never meet in the same callback.
	 */
	public static final int CROPPHOTO = 4;// 调用截图
	private File output;
	public static final int PHOTOHRAPH = 2;// 拍照标记
	private Uri imageUri;
	private Uri imageUri1;
	private String path;
	private FileUtils fileUtils;
	/**
	 * onActivityResult branches on 0 (return a path), 1 (return bytes; camera photos are cropped
	 * first) and 3 (crop camera photos); the value is also passed on to the album picker.
	 */
	private int isSigle = 0;// 是否单选
	private int isTouXiang = 0;// 是否头像
	private LinearLayout dialogLayout;
	private final int CUNCHUQUANXIAN = 4;// 存储权限
	private final int TUPIAN = 5;// 图片权限
	private int isSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_xuanze_tupian);
		VelviZoApplication.getInstance().addActivity(this);
		init();
		initView();
		// path is restored after init so that a camera result arriving after the activity was
		// recreated still finds the photo file.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	private void init() {
		fileUtils = new FileUtils();
		isSigle = getIntent().getIntExtra("isSigle", 0);
		isTouXiang = getIntent().getIntExtra("isTouXiang", 0);
		isSize = getIntent().getIntExtra("size", 0);
	}

	private void initView() {
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		ll_xiangji = (LinearLayout) findViewById(R.id.ll_xiangji);
		ll_tupian = (LinearLayout) findViewById(R.id.ll_tupian);
		ll_moren = (LinearLayout) findViewById(R.id.ll_moren);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		dialogLayout.setOnClickListener(this);
		ll_xiangji.setOnClickListener(this);
		ll_tupian.setOnClickListener(this);
		ll_moren.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// The default-avatar option is made visible only here, when the caller asked for an
		// avatar.
		if (isTouXiang == 1) {
			ll_moren.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_xiangji:
			xiangji();
			break;
		case R.id.ll_tupian:
			dakaixiangche();
			break;
		case R.id.ll_moren:
			Intent intent1 = new Intent(context, XuanZeMorenHeadActivity.class);
			startActivityForResult(intent1, 10);
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	// 打开相册
	private void dakaixiangche() {
		// Below API 23 permissions are granted at install time, so the picker opens at once. Both
		// request branches ask for the same permission, and a grant reaches the CUNCHUQUANXIAN
		// case of onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				int i = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (i != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CUNCHUQUANXIAN);
					} else {
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CUNCHUQUANXIAN);
					}
				} else {
					Intent intent1 = new Intent(context,
							XiangCeActivity1.class);
					intent1.putExtra("isSigle", isSigle);
					intent1.putExtra("size", isSize);
					// Request code 1 marks album results in onActivityResult.
					startActivityForResult(intent1, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent1 = new Intent(context, XiangCeActivity1.class);
			intent1.putExtra("isSigle", isSigle);
			intent1.putExtra("size", isSize);
			startActivityForResult(intent1, 1);
		}
	}

	/**
	 * 相机
	 */
	private void xiangji() {
		// 23及以上动态申请相机权限
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				// The camera permission uses request code 13, and a grant opens the camera from
				// onRequestPermissionsResult.
				int i = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA);
				// 检查该权限是否已经获取
				if (i != PackageManager.PERMISSION_GRANTED) {
					// 是否需要向用户说明申请原因
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							this, Manifest.permission.CAMERA)) {
						// 如果没有授予该权限，就去提示用户请求
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
										13);
					} else {
						// 没有授予该权限，就去提示用户请求
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
										13);
					}
				} else {
					// 调用系统相机
					openXiangJi();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 调用系统相机
			openXiangJi();
		}
	}

	// 权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// In every case a denial, or an empty grant array from a dismissed dialog, closes the
		// chooser without setting a result.
		switch (requestCode) {

		case CUNCHUQUANXIAN:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意权限做的处理
				Intent intent1 = new Intent(context, XiangCeActivity1.class);
				intent1.putExtra("isSigle", isSigle);
				intent1.putExtra("size", isSize);
				startActivityForResult(intent1, 1);
			} else {
				finish();
			}
			break;
		// Starts the camera flow again, so the camera permission is checked once more.
		case TUPIAN:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意权限做的处理
				xiangji();
			} else {
				finish();
			}
			break;
		case 13:
			if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意权限做的处理
				openXiangJi();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void openXiangJi() {
		// The photo needs mounted external storage; without it the user sees a toast and nothing
		// is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The name is the current millisecond count plus ".jpg", so each shot gets a new file.
			File file = new File(fileUtils.getSDPATH(),
					System.currentTimeMillis() + ".jpg");
			// If the name did not exist, mkdir makes a directory with that name; the delete that
			// follows removes it and createNewFile leaves an empty regular file for the camera to
			// fill.
			if (!file.exists()) {
				file.mkdir();
			}

			// Set before the camera starts, because onActivityResult and onSaveInstanceState both
			// read it.
			path = file.getAbsolutePath();
			Log.e("图片路径：", path);
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (Build.VERSION.SDK_INT <= 23) {
				imageUri1 = Uri.fromFile(file);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1); // 启动相机
				startActivityForResult(intent, PHOTOHRAPH);

			} else {
				imageUri1 = FileProvider.getUriForFile(context,
						VelviZoUtil.getFileProviderName(context), file);

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1); // 启动相机
				startActivityForResult(intent, PHOTOHRAPH);

			}

		} else {

			VelviZoUtil.getToast(context, "没装SD卡");
		}

	}

	// 点击空白关闭界面
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that no child view consumes closes the chooser.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The avatar picker answers with result code 10 and an int "name", which is passed on with
		// result code 20.
		if (requestCode == 10 && resultCode == 10) {
			if (data != null) {
				// 返回头像值
				Intent returnIntent = getIntent();
				returnIntent.putExtra("name",
						data.getIntExtra("name", 0));
				setResult(20, returnIntent);
				finish();
			} else {
				finish();
			}
		} else if (resultCode == 0) {
			finish();
		} else {
			// For the camera, isSigle 0 returns the saved path at once with code 10, and 1 or 3
			// sends the path to the cropper under CROPPHOTO.
			if (requestCode == 2) {// 照相
				if (path != null) {
					if (isSigle == 0) {
						Intent returnIntent = getIntent();
						returnIntent.putExtra("imagePath", path);
						setResult(10, returnIntent);
						finish();
					}
					if (isSigle == 1 || isSigle == 3) {
						try {
							// 截图
							Intent intent = new Intent(context,
									ClipImageActivity.class);
							// 传值入截图activity
							intent.putExtra("bitmap", path);
							startActivityForResult(intent, CROPPHOTO);
						} catch (Exception e) {
							e.printStackTrace();
							finish();
						}
					}

				} else {
					finish();
				}

			}
			// The camera case was handled above whether or not data is null; the branches below
			// all read extras from data.
			if (data != null) {

				if (requestCode == CROPPHOTO) {// 截图
					// 从截图拿值
					byte[] b = data.getByteArrayExtra("bitmap");
					// This local hides the field and holds the cropper's saved-file path, which is
					// returned next to the cropped bytes.
					String path = data.getStringExtra("imgpath");
					if (b != null) {
						// 返回处理后的图片
						Intent returnIntent = getIntent();
						returnIntent.putExtra("bitmap", b);
						returnIntent.putExtra("imgpath", path);
						setResult(10, returnIntent);
						finish();
					} else {
						finish();
					}
				}
				// For a single album pick, isSigle 0 expects a path string and 1 expects image
				// bytes; either is returned with code 10, and an empty value just closes.
				if (requestCode == 1 && resultCode == 10) {// 相册选照片
					// 相册只传递图片路径
					if (isSigle == 0) {
						String imagePath = data.getStringExtra("imagePath");
						if (!StringUtils.isEmpty(imagePath)) {
							Intent returnIntent = getIntent();
							returnIntent.putExtra("imagePath", imagePath);
							setResult(10, returnIntent);
							finish();
						} else {
							finish();
						}
					} else if (isSigle == 1) {
						byte[] b = data.getByteArrayExtra("bitmap");
						if (b != null) {
							Intent returnIntent = getIntent();
							returnIntent.putExtra("bitmap", b);
							setResult(10, returnIntent);
							finish();
						} else {
							finish();
						}
					}

				}
				// Result code 15 carries a list of image names under "tupian", which goes back
				// unchanged with code 15.
				if (requestCode == 1 && resultCode == 15) {// 相册选照片
					ArrayList<String> list = data
							.getStringArrayListExtra("tupian");
					if (list != null) {
						// 图片名
						Intent returnIntent = getIntent();
						returnIntent.putStringArrayListExtra("tupian", list);
						setResult(15, returnIntent);
						finish();
					} else {
						finish();
					}
				}

			}
		}

	}

	/**
	 * Asks for storage permission on API 23 and up; a grant is handled in the CUNCHUQUANXIAN case,
	 * which opens the album picker.
	 */
	private void onNeiCun() {
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				// 检查该权限是否已经获取
				int i = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (i != PackageManager.PERMISSION_GRANTED) {
					// 如果没有授予该权限，就去提示用户请求
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(
									this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// 如果没有授予该权限，就去提示用户请求
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CUNCHUQUANXIAN);
					} else {
						// 如果没有授予该权限，就去提示用户请求
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CUNCHUQUANXIAN);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity out of the application's activity list that onCreate added it to.
		VelviZoApplication.getInstance().removeActivity(this);
		System.gc();
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

}
