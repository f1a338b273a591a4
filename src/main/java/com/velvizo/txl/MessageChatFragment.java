package com.velvizo.txl;

import com.velvizo.huanxin.ChatFragment;

/**
 * 小秘书里的会话页：系统消息（bbbbbb，只看不回）和建议反馈（cccccc），参数 userId
 */
public class MessageChatFragment extends ChatFragment {
}
