/*
 * Sends GET or POST requests through xUtils' x.http() and reports each outcome to an Android
 * Handler as a Message. When the response body is non-empty, the message has what = flag and the
 * body as obj, and the longer postHttp overloads also set arg1 and arg2. An error or an empty body
 * instead sends an empty message whose what is chosen by type: 1 gives 0, 2 gives 404, and any
 * other value gives 500. The cancel and finish callbacks do nothing, so a cancelled request sends
 * no message. Because flags and error codes share the what field, a flag equal to 0, 404 or 500
 * cannot be told apart from an error.
 */
package com.velvizo.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/****
 * 网络请求工具类 ---- 请求数据
 * result ---- 0 ----- 网络异常
 * result ---- 404----- 数据解析异常
 * result ---- 500----- 未知异常
 */
public class VelviZoHttp {

	// get请求
	public static void getHttp(final Handler handler,
			RequestParams params, final int flag, final int type) {
		// x.http().get queues the request and returns at once. The result arrives later through
		// one of the callbacks below, never as a return value.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// type picks the code, not the actual cause: with type 2, a failed connection
				// still sends what = 404.
				if (type == 1) {
					handler.sendEmptyMessage(0); // 网络异常
				} else if (type == 2) {
					handler.sendEmptyMessage(404); // 数据解析异常
				} else {
					handler.sendEmptyMessage(500); // 未知异常
				}

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// Logs the whole response body at error level on every success.
				Log.e("---result--", "=====" + result);
				try {
					// A null or empty body counts as a failure and is mapped the same way as in
					// onError. For example, "" with type 1 sends what = 0.
					if (result != null && result.length() > 0) {
						Message message = new Message();
						// flag lets one Handler tell several requests apart, and the body is
						// passed on unparsed as obj.
						message.what = flag;
						message.obj = result;
						handler.sendMessage(message);
					} else {
						if (type == 1) {
							handler.sendEmptyMessage(0);
						} else if (type == 2) {
							handler.sendEmptyMessage(404);
						} else {
							handler.sendEmptyMessage(500);
						}
					}
				} catch (Exception e) {
					// Any exception while building or sending the message falls back to the same
					// type-based code.
					e.printStackTrace();

					if (type == 1) {
						handler.sendEmptyMessage(0);
					} else if (type == 2) {
						handler.sendEmptyMessage(404);
					} else {
						handler.sendEmptyMessage(500);
					}
				}

			}
		});
	}

	// post请求
	public static void postHttp(final Handler handler,
			RequestParams params, final int flag, final int type) {
		// Same contract as getHttp, but sends params as a POST request.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				if (type == 1) {
					handler.sendEmptyMessage(0); // 网络异常
				} else if (type == 2) {
					handler.sendEmptyMessage(404); // 数据解析异常
				} else {
					handler.sendEmptyMessage(500); // 未知异常
				}

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("---result--", "=====" + result);
				try {
					if (result != null && result.length() > 0) {
						Message message = new Message();
						message.what = flag;
						message.obj = result;
						handler.sendMessage(message);
					} else {
						if (type == 1) {
							handler.sendEmptyMessage(0);
						} else if (type == 2) {
							handler.sendEmptyMessage(404);
						} else {
							handler.sendEmptyMessage(500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					if (type == 1) {
						handler.sendEmptyMessage(0);
					} else if (type == 2) {
						handler.sendEmptyMessage(404);
					} else {
						handler.sendEmptyMessage(500);
					}
				}

			}
		});
	}

	// post请求
	public static void postHttp(final Handler handler,
			RequestParams params, final int flag, final int type,
			final int arg1) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				if (type == 1) {
					handler.sendEmptyMessage(0); // 网络异常
				} else if (type == 2) {
					handler.sendEmptyMessage(404); // 数据解析异常
				} else {
					handler.sendEmptyMessage(500); // 未知异常
				}

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("---result--", "=====" + result);
				try {
					if (result != null && result.length() > 0) {
						Message message = new Message();
						message.what = flag;
						// arg1 is set only on the success message; the error messages from this
						// overload carry just the code in what.
						message.arg1 = arg1;
						message.obj = result;
						handler.sendMessage(message);
					} else {
						if (type == 1) {
							handler.sendEmptyMessage(0);
						} else if (type == 2) {
							handler.sendEmptyMessage(404);
						} else {
							handler.sendEmptyMessage(500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					if (type == 1) {
						handler.sendEmptyMessage(0);
					} else if (type == 2) {
						handler.sendEmptyMessage(404);
					} else {
						handler.sendEmptyMessage(500);
					}
				}

			}
		});
	}

	// post请求
	public static void postHttp(final Handler handler,
			RequestParams params, final int flag, final int type,
			final int arg1, final int arg2) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				if (type == 1) {
					handler.sendEmptyMessage(0); // 网络异常
				} else if (type == 2) {
					handler.sendEmptyMessage(404); // 数据解析异常
				} else {
					handler.sendEmptyMessage(500); // 未知异常
				}

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("---result--", "=====" + result);
				try {
					if (result != null && result.length() > 0) {
						Message message = new Message();
						message.what = flag;
						message.arg1 = arg1;
						// arg2 is likewise set only on success, so a Handler reading arg1 or arg2
						// must check what first.
						message.arg2 = arg2;
						message.obj = result;
						handler.sendMessage(message);
					} else {
						if (type == 1) {
							handler.sendEmptyMessage(0);
						} else if (type == 2) {
							handler.sendEmptyMessage(404);
						} else {
							handler.sendEmptyMessage(500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					if (type == 1) {
						handler.sendEmptyMessage(0);
					} else if (type == 2) {
						handler.sendEmptyMessage(404);
					} else {
						handler.sendEmptyMessage(500);
					}
				}

			}
		});
	}

}
