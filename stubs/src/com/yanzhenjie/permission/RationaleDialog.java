/*
 * Stand-in for AndPermission's RationaleDialog (see AndPermission): tells why the permissions are
 * needed, then goes on asking or gives up.
 */
package com.yanzhenjie.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RationaleDialog {

	private final AlertDialog.Builder builder;

	RationaleDialog(Context context, final Rationale rationale) {
		builder = new AlertDialog.Builder(context).setCancelable(false).setTitle("权限申请")
				.setMessage("您已拒绝过此权限，没有它该功能无法使用，请授权")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rationale.resume();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rationale.cancel();
					}
				});
	}

	public void show() {
		builder.show();
	}
}
