/*
 * A dialog with two actions for one comment: copy puts content on the clipboard and shows "已复制",
 * while delete passes pageNo, commentId and foodCircleId to XinxiFenLei.deletePinglun. The delete
 * view is hidden when flag is "1", and either click closes the dialog.
 */
package com.velvizo.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.velvizo.R;
import com.velvizo.pengyouq.XinxiFenLei;

/**
 * What can be done with a comment: copy its text, and (unless flag is "1", for a comment that is
 * neither the user's nor on his post) delete it through the screen's XinxiFenLei.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private String commentId;
	private String content;
	private String pageNo;
	private XinxiFenLei xinxiFenLei;
	private String foodCircleId;

	public CommentDialog(Context context, String flag, XinxiFenLei xinxiFenLei, String commentId, String content) {
		// This shorter form passes "" for both pageNo and foodCircleId, so deletePinglun gets
		// empty strings for them.
		this(context, flag, commentId, content, "", xinxiFenLei, "");
	}

	public CommentDialog(Context context, String flag, String commentId, String content, String pageNo,
			XinxiFenLei xinxiFenLei, String foodCircleId) {
		super(context, R.style.MyDialogStyleTop);
		this.context = context;
		this.commentId = commentId;
		this.content = content;
		this.pageNo = pageNo;
		this.xinxiFenLei = xinxiFenLei;
		this.foodCircleId = foodCircleId;
		setContentView(R.layout.dialog_comment);
		findViewById(R.id.comment_copy).setOnClickListener(this);
		View delete = findViewById(R.id.comment_delete);
		delete.setVisibility("1".equals(flag) ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_copy) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("comment", content));
			VelviZoUtil.getToast(context, "已复制");
		} else {
			xinxiFenLei.deletePinglun(pageNo, commentId, foodCircleId);
		}
		dismiss();
	}
}
