package com.velvizo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velvizo.R;
import com.velvizo.activity.AuthenticationActivity;
import com.velvizo.activity.MainActivity;
import com.velvizo.an.My_HuiYuanActivity;
import com.velvizo.bean.PhoneAndImage;
import com.velvizo.view.VelviZoSwipeRefreshLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: messages, network state, image options, checks on input.
 */
public class VelviZoUtil {

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The message for a request that could not be sent. */
	public static void getErroToast(Context context) {
		getToast(context, "网络连接失败，请检查网络");
	}

	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A modal spinner shown while a request runs. */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context);
		ProgressBar progress = new ProgressBar(context);
		dialog.setContentView(progress);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Image options showing resId (if any) while loading and on failure, cached. */
	public static DisplayImageOptions getImageOptions(int resId) {
		return getImageOptions(resId, true);
	}

	public static DisplayImageOptions getImageOptions(int resId, boolean cache) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(cache).cacheOnDisk(cache);
		if (resId != 0) {
			builder.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId);
		}
		return builder.build();
	}

	/** Cached image options showing resId while loading and on failure, with corners rounded by cornerRadius. */
	public static DisplayImageOptions getImageOptions(int resId, int cornerRadius) {
		return new DisplayImageOptions.Builder().cloneFrom(getImageOptions(resId, true))
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	/** Cached image options with corners rounded by the given radius (0: square). */
	public static DisplayImageOptions getOptions(int cornerRadius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		if (cornerRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}
		return builder.build();
	}

	/** The index of phone in the list of phones that logged in here, or -1. */
	public static int iscon(List<PhoneAndImage> list, String phone) {
		if (list == null || phone == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (phone.equals(list.get(i).getPhone())) {
				return i;
			}
		}
		return -1;
	}

	/** A mainland mobile number: eleven digits starting with 1. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMd5Value(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The signature of a phone number that a request for an SMS code carries. */
	public static String getMDString(String phone) {
		return getMd5Value(phone);
	}

	/** Lets swipeLayout start a reload only while listView shows its first row from the top. */
	public static void setSwipeLayout(Context context, final ListView listView, VelviZoSwipeRefreshLayout swipeLayout) {
		swipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.title_background));
		swipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				return listView.canScrollVertically(-1);
			}
		});
	}

	/** Whether str is a whole number of digits only (so Integer.valueOf reads it). */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** Whether the WeChat app is installed. */
	public static boolean isWeixinAvilible(Context context) {
		for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if ("com.tencent.mm".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the main screen. */
	public static void intentToShouYe(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/** The picture as JPEG, its quality lowered step by step until it is at most 200 KB, for upload. */
	public static InputStream compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > 200 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** The rotation (0, 90, 180 or 270) that the picture file's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The bitmap turned by degree. */
	public static Bitmap rotaingImage(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The authority of the app's ImagePickerProvider, through which the camera gets its file. */
	public static String getFileProviderName(Context context) {
		return context.getPackageName() + ".fileprovider";
	}

	/** A name: Chinese characters and letters only. */
	public static boolean isName(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$", name);
	}

	/** The screen's width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** News channel names of class ids 173 to 180, as NewZiXun's channel bar titles them. */
	private static final String[] CLASS_NAMES = { "港口信息", "行业要闻", "价格行情", "分析预测", "政策导向", "期货市场", "国内动态", "国际动态" };

	/** The channel name of a news class id, or "" for anything else. */
	public static String getClassName(String classId) {
		if (classId != null && classId.matches("\\d{3}")) {
			int i = Integer.parseInt(classId) - 173;
			if (i >= 0 && i < CLASS_NAMES.length) {
				return CLASS_NAMES[i];
			}
		}
		return "";
	}

	/** A dialog with the message and a button that closes it. */
	public static void showPengYouQuan(Context context, String msg) {
		new android.app.AlertDialog.Builder(context).setMessage(msg).setPositiveButton("知道了", null).show();
	}

	/**
	 * Tells a user whose company (custState 1) and card (cardStatus 2) are both unverified that
	 * verification comes first: under review (company 6 or card 1) he waits, else he is led to the
	 * verification screen.
	 */
	public static void showAuthDialog(final Context context, int custState, int cardStatus) {
		if (custState == 6 || cardStatus == 1) {
			showTipDialog(context, "您的认证资料正在审核中，请耐心等待", "确定", null);
		} else {
			Intent intent = new Intent(context, AuthenticationActivity.class);
			intent.putExtra("flag", 1);
			showTipDialog(context, "您尚未通过认证，认证后才能使用此功能", "去认证", intent);
		}
	}

	/** Tells a user who is not a member that this needs membership, and leads to the membership page. */
	public static void showHuiYuanDialog(Context context) {
		Intent intent = new Intent(context, My_HuiYuanActivity.class);
		showTipDialog(context, "该功能仅对会员开放，请先开通会员", "开通会员", intent);
	}

	private static void showTipDialog(final Context context, String content, String button, final Intent next) {
		final Dialog tishiDialog = new Dialog(context, R.style.MyDialogStyle);
		tishiDialog.setContentView(R.layout.dialog_auth);
		((TextView) tishiDialog.findViewById(R.id.tv_title)).setText("温馨提示！");
		((TextView) tishiDialog.findViewById(R.id.tv_content)).setText(content);
		TextView tv_ok = (TextView) tishiDialog.findViewById(R.id.tv_ok);
		tv_ok.setText(button);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tishiDialog.dismiss();
				if (next != null) {
					context.startActivity(next);
				}
			}
		});
		tishiDialog.setCanceledOnTouchOutside(true);
		tishiDialog.show();
	}

	/** Sets the list's height to that of all its rows, so that it shows whole inside a ScrollView. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Sets the grid's height to that of all its rows (the tallest cell of each row). */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(gridView.getNumColumns(), 1);
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min((row + 1) * columns, adapter.getCount()); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			height += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}

	/** The grade's badge on a listing: 一等 to 五等 (1 to 5), anything else 等外. */
	public static int getDengjiTupian(int grade) {
		switch (grade) {
		case 1:
			return R.drawable.dengji1;
		case 2:
			return R.drawable.dengji2;
		case 3:
			return R.drawable.dengji3;
		case 4:
			return R.drawable.dengji4;
		case 5:
			return R.drawable.dengji5;
		default:
			return R.drawable.dengji0;
		}
	}

	/**
	 * The day of a time "yyyy-MM-dd[ HH:mm:ss]" as a post's list shows it: 今天, 昨天, else M月d日.
	 * Text that is no such time comes back as it is ("" for null).
	 */
	public static String getTimeDifference2(String time) {
		if (time == null) {
			return "";
		}
		java.util.Date date;
		try {
			date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).parse(time.trim());
		} catch (java.text.ParseException e) {
			return time;
		}
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.setTime(date);
		java.util.Calendar today = java.util.Calendar.getInstance();
		if (sameDay(day, today)) {
			return "今天";
		}
		today.add(java.util.Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, today)) {
			return "昨天";
		}
		return (day.get(java.util.Calendar.MONTH) + 1) + "月" + day.get(java.util.Calendar.DAY_OF_MONTH) + "日";
	}

	private static boolean sameDay(java.util.Calendar a, java.util.Calendar b) {
		return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
				&& a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
	}

	/** How long ago date was: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else yyyy-MM-dd. */
	public static String fromToday(java.util.Date date) {
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 86400L) {
			return seconds / 86400 + "天前";
		}
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(date);
	}

	/** The trade names and their ids, as the backend's trade-name list holds them; 其他 is the rest. */
	private static final String[][] FOODS = { { "玉米", "Ey8p30ij63ji00F" }, { "麸皮", "606FwY8rj80yOJ6" },
			{ "豆粕", "GwEgQ1C0Q8wQ60U" }, { "其他", "1Bexf8xLnQ1522O" } };

	/** The trade name of a trade-name id; 其他 for any other id. */
	public static String getFood(String tradenameId) {
		for (String[] food : FOODS) {
			if (food[1].equals(tradenameId)) {
				return food[0];
			}
		}
		return "其他";
	}

	/** The trade-name id of a trade name; the id of 其他 for any other name. */
	public static String getFoodId(String name) {
		for (String[] food : FOODS) {
			if (food[0].equals(name)) {
				return food[1];
			}
		}
		return FOODS[FOODS.length - 1][1];
	}

	/** The text of a grade: 0 is below grade (等外), 1 to 5 the national grades, anything else 其他. */
	public static String getRank(int grade) {
		String[] ranks = { "国标等外粮", "国标一等粮", "国标二等粮", "国标三等粮", "国标四等粮", "国标五等粮" };
		return grade >= 0 && grade < ranks.length ? ranks[grade] : "其他";
	}

	/** Keeps a price or amount typed into the field to two places after the point. */
	public static void setPricePoint(final android.widget.EditText editText) {
		editText.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(android.text.Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					s.insert(0, "0");
				} else if (text.contains(".") && text.length() - text.indexOf('.') > 3) {
					s.delete(text.indexOf('.') + 3, text.length());
				}
			}
		});
	}

	/** The list without repeats, in the order of first appearance. */
	public static List<String> removeDuplicate(List<String> list) {
		return new java.util.ArrayList<String>(new java.util.LinkedHashSet<String>(list));
	}

	/** Whether the industry history already holds an industry of that name. */
	public static boolean removeDuplicate2(List<com.velvizo.bean.IndustryInfo> list, String name) {
		for (com.velvizo.bean.IndustryInfo info : list) {
			if (info.getIndustry_name() != null && info.getIndustry_name().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the variety history already holds a variety of that name. */
	public static boolean removeDuplicate3(List<com.velvizo.bean.VarietiesInfo> list, String name) {
		for (com.velvizo.bean.VarietiesInfo info : list) {
			if (info.getGrain_type_name() != null && info.getGrain_type_name().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
