/*
 * Shows the long-press menu for one chat message, returns the choice as the activity result code
 * and closes. The copy entry is hidden unless the passed message is text.
 */
package com.velvizo.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.velvizo.R;

/**
 * 长按消息弹出的菜单：复制（结果1，仅文字消息）、删除（结果2）
 */
public class ContextMenuActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_context_menu);
        EMMessage message = (EMMessage) getIntent().getSerializableExtra("message");
        View copy = findViewById(R.id.copy);
        // A missing message also hides copy, which leaves only delete.
        if (message == null || message.getType() != EMMessage.Type.TXT) {
            copy.setVisibility(View.GONE);
        }
        copy.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than copy gives 2; only the two registered buttons can reach this.
        setResult(v.getId() == R.id.copy ? 1 : 2);
        finish();
    }
}
