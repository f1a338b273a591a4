/*
 * Routes JPush broadcasts by intent action. When a notification arrives, processCustomMessage
 * relays its alert and extras as an app broadcast if MainActivity.isForeground is set, and the
 * static StringUtils.WEIDU flag is raised. When a notification is opened, the "type" and "id"
 * fields of its extras JSON decide whether MainActivity or Pyq_item is started, and with which
 * extras. setBRInteractionListener stores a listener, which the notification-received branch
 * checks for null.
 */
package com.velvizo.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.velvizo.activity.MainActivity;
import com.velvizo.pengyouq.BRInteraction;
import com.velvizo.pengyouq.Pyq_item;
import com.velvizo.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private BRInteraction brInteraction;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below reads its values from this bundle of the broadcast's extras.
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Runs before WEIDU is set, and sends nothing unless MainActivity reports being in the
			// foreground.
			processCustomMessage(context, bundle);
			String json =  bundle.getString(JPushInterface.EXTRA_ALERT);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// Static, process-wide flag set on every received notification, regardless of
			// foreground state.
			StringUtils.WEIDU =true;
			if (brInteraction != null) {
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String messge=bundle.getString(JPushInterface.EXTRA_ALERT);
			// Empty defaults mean missing or unparsable extras fall through to the plain
			// MainActivity launch below.
			String type = "";
			String id = "";
			if (!StringUtils.isNull(extraString)) {
				try {
					JSONObject extraJson = new JSONObject(extraString);
					// An empty object {} leaves both values empty. getString throws when a key is
					// absent, so {"type":"3"} sets type to "3", then throws on "id", leaving id ""
					// and leading to the enterPyq launch.
					if (extraJson.length() > 0) {

						type = extraJson.getString("type");
						id = extraJson.getString("id");
						}
				} catch (JSONException e) {

				}

			}
			// Only types "3", "1", "2" and "4" start anything; any other non-empty type opens no
			// screen.
			if (!StringUtils.isNull(type)) {
				if ("3".equals(type)) {//跳到美食圈
					// Without an id, MainActivity is opened with the enterPyq marker; with an id,
					// Pyq_item opens for that foodid.
					if(StringUtils.isEmpty(id)) {
						Intent intent1 = new Intent(context, MainActivity.class);
						// NEW_TASK is required because the receiver's context is not an Activity.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("enterPyq","enterPyq");
						intent1.putExtra("messge", messge);
						context.startActivity(intent1);
					}else {
						Intent itemIntent = new Intent(context,Pyq_item.class);
						itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						itemIntent.putExtra("foodid", id);
						itemIntent.putExtra("user_id", "");
						itemIntent.putExtra("myreceiver", "myreceiver");
						context.startActivity(itemIntent);
					}
				}else if ("1".equals(type)) {//跳到精选详情
					Intent intent1 = new Intent(context, MainActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type "1" passes the id as companyId, type "2" passes it as guanzhuid, and
					// type "4" ignores the id and sends huiyuan "1".
					intent1.putExtra("companyId", id);
					intent1.putExtra("messge", messge);
					context.startActivity(intent1);
				}else if("2".equals(type)){
					Intent intent1 = new Intent(context, MainActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("guanzhuid",id);
					intent1.putExtra("messge", messge);
					context.startActivity(intent1);
				} else if ("4".equals(type)) {
					Intent intent1 = new Intent(context, MainActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("huiyuan","1");
					intent1.putExtra("messge", messge);
					context.startActivity(intent1);
				}
			}else {
				//跳到主页面
				Intent intent1 = new Intent(context, MainActivity.class);
				// With no type, MainActivity starts with no extras at all.
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		}
	}

	/**
	 * The stored listener is read only by the null check in the notification-received branch.
	 */
	public void setBRInteractionListener(BRInteraction brInteraction) {
		this.brInteraction = brInteraction;
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		if (MainActivity.isForeground) {
			String json =  bundle.getString(JPushInterface.EXTRA_EXTRA);
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			// Sent through context.sendBroadcast, so any receiver registered for this action
			// string gets the alert text under "message".
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// The raw JSON is attached before parsing, so even malformed extras still reach
			// receivers; the second put stores the same string again.
			if (!StringUtils.isNull(json)){
				msgIntent.putExtra("extras", json);
				try {
					JSONObject extraJson = new JSONObject(json);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", json);
						String type = extraJson.getString("type");
						String id = extraJson.getString("id");
					}
				} catch (JSONException e) {
				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
