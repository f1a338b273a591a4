/*
 * Customises a library chat screen for one-to-one chats in which two users can exchange phone
 * numbers and business cards. When the screen is set up, the fragment picks a saved background,
 * hides controls for the special peers "aaaaaa" and "bbbbbb" and for chats with oneself, and asks
 * the server for the pair's exchange status. Replies, and codes posted by the custom chat rows,
 * reach mhandler by numeric code. The handler stores the status in switchPhone and in shared
 * preferences, relabels the phone and card buttons, and sends chat messages tagged with a "type"
 * attribute. CustomChatRowProvider maps that attribute back to the custom row views.
 */
package com.velvizo.huanxin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;
import com.velvizo.bean.BaseBean;
import com.velvizo.bean.ChatBackground;
import com.velvizo.bean.SwitchPhone;
import com.velvizo.home.UserDetailActivity;
import com.velvizo.my.ChatSettingActivity;
import com.velvizo.sql.DBUtil;
import com.velvizo.sql.MySqliteOpenHelper;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.StringUtils;
import com.velvizo.utils.VelviZoHttp;
import com.velvizo.utils.VelviZoUtil;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.xutils.http.RequestParams;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    //message types
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE__SENT_REFUSE_CHANGE = 5;
    private static final int MESSAGE_TYPE_RECV_REFUSE_CHANGE = 6;
    private static final int MESSAGE_TYPE__SENT_SHENQING_CHANGE = 7;
    private static final int MESSAGE_TYPE_RECV_SHENQING_CHANGE = 8;
    private static final int MESSAGE_TYPE__SENT_AGREE_CHANGE = 9;
    private static final int MESSAGE_TYPE_RECV_AGREE_CHANGE = 10;
    /**
     * Extend-menu item ids, matched in onExtendMenuItemClick. They share values 11 to 14 with the
     * request codes below, but the two sets are compared in separate places and never against each
     * other.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    /**
     * Request codes for startActivityForResult, read back in onActivityResult. Code 100, used for
     * the chat settings screen, is written inline rather than declared here.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    /**
     * Set to getActivity() at the start of setUpView. Every network check, toast and preference
     * call below goes through it, so none of them may run before setUpView.
     */
    private Context context;
    private String userId;

    private MySqliteOpenHelper helper;
    /**
     * Background rows for this user pair, read from the local database. Only the first entry's
     * image path is used.
     */
    private List<ChatBackground> list;
    private Dialog dialog;
    private Gson gson;
    /**
     * Last exchange status from the server, filled by case 1 of mhandler. While it is still null,
     * the phone and card buttons do nothing.
     */
    private SwitchPhone switchPhone;
    /**
     * Same value as the code initRegisteredData passes with its request; mhandler has no case for
     * 43.
     */
    private final int IS_REGISTERED = 43;
// 是否注册过

    private               long mExitTime;

    /**
     * Both callbacks are empty, so a permission result causes no action in this fragment.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
        }

        @Override
        public void onFailed(final int requestCode, List<String> deniedPermissions) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs the base view setup first so that ll_change, inputMenu and voiceRecorderView exist
     * before they are changed here.
     */
    @Override
    protected void initView() {
        super.initView();

        // ll_change is also set to GONE on every branch of setUpView, so it never shows on this
        // screen.
        ll_change.setVisibility(View.GONE);

        // Replaces the input menu listener so that every send path (text, voice, big emoji) is
        // followed by the same two server reports.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                // The message is sent first. The chat-record report and the throttled registration
                // reminder follow, and both skip self-chats and "aaaaaa".
                sendTextMessage(content);
                initchatrecordData();
                initRegisteredData();
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The voice recorder owns the touch handling. The send and the reports only run
                // from its completion callback, once a recording has finished.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                        initchatrecordData();
                        initRegisteredData();
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
                initchatrecordData();
                initRegisteredData();
            }

        });
    }

    @Override
    protected void onConversationInit() {
        super.onConversationInit();
    }

    /**
     * setBackground on a View needs API 16 (JELLY_BEAN), which this annotation declares.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setUpView() {
        // These fields must be set before anything below uses them. That includes the dialog shown
        // before initLoadData and the userId compared with toChatUsername.
        context=getActivity();
        helper = DBUtil.getHelper(context);
        dialog = VelviZoUtil.createLoadingDialog(getActivity());
        gson = new Gson();
        userId = SharedPreferencesUtil.readUserId(getActivity());

        // A custom background is loaded only for ordinary peers; "aaaaaa", "bbbbbb" and "cccccc"
        // keep the default. If the saved image file is missing, getImageDrawable returns null and
        // the background is cleared.
        if (!toChatUsername.equals("bbbbbb") && !toChatUsername.equals("aaaaaa") && !toChatUsername.equals("cccccc")) {
            list = DBUtil.dbReadChatInfo(helper, userId, toChatUsername);
            if (list != null && list.size() > 0) {
                rel_parent.setBackground(getImageDrawable(list.get(0).getImageName()));
            }
        }
        // "bbbbbb" gets a read-only screen: no input menu and no settings button. "aaaaaa" keeps
        // input but loses the settings button.
        if (toChatUsername.equals("bbbbbb")) {
            inputMenu.setVisibility(View.GONE);
            titleBar.getRightLayout().setVisibility(View.GONE);
            ll_change.setVisibility(View.GONE);
        } else if (toChatUsername.equals("aaaaaa")) {
            titleBar.getRightLayout().setVisibility(View.GONE);
            ll_change.setVisibility(View.GONE);
        } else {
            // When chatting with oneself, the exchange status is never loaded, so switchPhone
            // stays null and the phone and card buttons stay inert.
            if (userId.equals(toChatUsername)) {
                ll_change.setVisibility(View.GONE);
                titleBar.getRightLayout().setVisibility(View.GONE);
            } else {
                titleBar.getRightLayout().setVisibility(View.VISIBLE);
                ll_change.setVisibility(View.GONE);
                // The loading dialog is shown only when a request is really made. Case 1 of
                // mhandler dismisses it when the status reply arrives.
                if (VelviZoUtil.IsHaveInternet(context)) {
                    dialog.show();
                    initLoadData();
                } else {
                    VelviZoUtil.getErroToast(context);
                }
            }
        }

        // This fragment is registered as the helper before super.setUpView() runs, so the helper
        // callbacks below (message attributes, row provider, clicks) are in place for the base
        // setup.
        setChatFragmentListener(this);
        super.setUpView();
        // The button works in two modes, chosen by its label. After an exchange it shows "手机号" and
        // re-displays the peer's number locally. Before that it asks the server to start an
        // exchange, if the company checks pass.
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switchPhone!=null){
                    // 交换手机号
                    if (text_phone.getText().toString().equals("手机号")) {
                        // Builds a type "2" message holding this user's own nickname and phone.
                        // Type "2" is drawn by EaseChatRowCallPhone.
                        EMMessage message = EMMessage.createTxtSendMessage("手机号", toChatUsername);
                        message.setAttribute("type", "2");
                        message.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                        message.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                        message.setAttribute("phone",SharedPreferencesUtil.readNickName(getActivity())+"的手机号:"+SharedPreferencesUtil.readPhone(getActivity()));
                        // The message gets a fresh random id and SUCCESS status and is only
                        // inserted into the local conversation; it is never sent to the peer.
                        String msgid = UUID.randomUUID().toString();

                        message.setMsgId(msgid);
                        message.setStatus(EMMessage.Status.SUCCESS);

                        // Inserting alone does not redraw the list, so the refresh below is
                        // needed. It is skipped when the list has not been initialised yet.
                        conversation.insertMessage(message);

                        if (isMessageListInited) {
                            messageList.refreshSelectLast();
                        }

                    } else {
                        // getCompanyStatus() must equal 1 and the status must carry the peer's
                        // phone. Only then does initInsertData post the exchange request;
                        // otherwise a toast explains the refusal.
                        if (switchPhone.getCompanyStatus() == 1) {
                            if (StringUtils.isEmpty(switchPhone.getPhone())) {
                                VelviZoUtil.getToast(context, "对方尚未通过企业认证，不能交换电话");
                            } else {
                                initInsertData();// 交换手机号
                            }
                        } else {
                            VelviZoUtil.getToast(context, "您尚未通过企业认证，不能交换电话");
                        }
                    }
                }

            }
        });

        // Mirrors the phone button for business cards. The label "名片" means the cards have already
        // been exchanged, and any other label starts a request.
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(switchPhone!=null){
                    // Inserts a local-only type "5" message with SUCCESS status and a random id.
                    // Type "5" is drawn by EaseChatRowChakanCard.
                    if (text_card.getText().toString().equals("名片")) {
                        EMMessage message = EMMessage.createTxtSendMessage("名片", toChatUsername);
                        message.setAttribute("type", "5");
                        message.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                        message.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                        String msgid = UUID.randomUUID().toString();

                        message.setMsgId(msgid);
                        message.setStatus(EMMessage.Status.SUCCESS);

                        conversation.insertMessage(message);

                        if (isMessageListInited) {
                            messageList.refreshSelectLast();
                        }

                    } else {
                        // A card request needs all three: company status 1, person status 2, and a
                        // non-empty stored card path. Case 1 of mhandler writes that path, or ""
                        // when the server sent none.
                        if (switchPhone.getCompanyStatus() == 1) {
                            if (switchPhone.getPersonStatus() == 2) {
                                // An empty stored card path blocks the request with a toast.
                                if (SharedPreferencesUtil.readLinShiCard(context).equals("")) {
                                    // 名片审核
                                    VelviZoUtil.getToast(context, "对方尚未通过认证，不能交换名片");
                                } else {
                                    initInsertCardData();// 交换名片

                                }
                            } else {
                                VelviZoUtil.getToast(context, "您尚未通过名片认证，不能交换名片");
                            }
                        } else {
                            VelviZoUtil.getToast(context, "您尚未通过企业认证，不能交换名片");
                        }
                    }
                }


            }
        });

        // The settings screen opens only in a single chat (chatType 1) with an ordinary peer. It
        // is started for result with code 100, so onActivityResult can reload the background.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType == 1) {
                    if (!toChatUsername.equals("aaaaaa") && !toChatUsername.equals("bbbbbb")) {
                        Intent intentSetting = new Intent(context, ChatSettingActivity.class);
                        intentSetting.putExtra("twoUserId", "" + toChatUsername);
                        startActivityForResult(intentSetting, 100);
                    }
                }
            }
        });

        // Images sent through the base fragment trigger the same two server reports as the text,
        // voice and emoji paths in initView.
        setChatImageListener(new ChatImageListener() {
            @Override
            public void chatImage() {
                initchatrecordData();
                initRegisteredData();
            }
        });

    }

    /**
     * Asks the server for this pair's exchange status. The code 1 passed here matches case 1 of
     * mhandler, which parses a SwitchPhone reply; this is also called again after an exchange is
     * accepted.
     */
    private void initLoadData() {
        RequestParams params = new RequestParams("http://app.chat-service.example/website-mg/switchPhone/countByUsers.do");
        params.addBodyParameter("userId", "" + userId);
        params.addBodyParameter("twoUserId", "" + toChatUsername);
        // The callers are expected to have checked connectivity already; this method does no check
        // of its own.
        VelviZoHttp.postHttp(mhandler, params, 1, 2);

    }

    /**
     * Reports the chat to the server with code 100. mhandler has no case for 100, so nothing in
     * this fragment reads the reply.
     */
    private void initchatrecordData() {
        if (!userId.equals(toChatUsername) && !toChatUsername.equals("aaaaaa")) {
            if (VelviZoUtil.IsHaveInternet(context)) {
                RequestParams params = new RequestParams("http://app.chat-service.example/website-mg/chatRecord/chatRecord.do");
                params.addBodyParameter("user_id", "" + userId);
                params.addBodyParameter("two_user_id", "" + toChatUsername);
                VelviZoHttp.postHttp(mhandler, params, 100, 3);
            }
        }
    }

    /**
     * Sends a reminder for the peer at most once per 30 minutes (1,800,000 ms) per fragment
     * instance.
     */
    private void initRegisteredData() {
        // mExitTime starts at 0, so the first call always passes. Example: with a send at t and
        // another at t+20 min, only the first reaches the server; a send at t+31 min passes again.
        if ((System.currentTimeMillis() - mExitTime) > 1800000) {    // 半小时没有发言
            // The timestamp is updated before the peer and network checks. A skipped or offline
            // attempt therefore still starts a new 30-minute wait.
            mExitTime = System.currentTimeMillis();
            if (!userId.equals(toChatUsername) && !toChatUsername.equals("aaaaaa")) {
                if (VelviZoUtil.IsHaveInternet(context)) {
                    RequestParams params = new RequestParams("http://app.chat-service.example/website-mg/userinfo/toManualRegisterMessage.do");
                    params.addBodyParameter("user_id", "" + toChatUsername);
                    VelviZoHttp.postHttp(mhandler, params, 43, 3);
                }
            }
        }
    }


    /**
     * Posts the phone exchange request with code 2. Case 2 of mhandler then sends the type "1"
     * request message to the peer.
     */
    private void initInsertData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.chat-service.example/website-mg/switchPhone/insert.do");
            params.addBodyParameter("userId", "" + userId);
            params.addBodyParameter("twoUserId", "" + toChatUsername);
            VelviZoHttp.postHttp(mhandler, params, 2, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    /**
     * Posts the card exchange request with code 5. Case 5 of mhandler then sends the type "4"
     * request message. The field names here use underscores (user_id), unlike initInsertData.
     */
    private void initInsertCardData() {
        if (VelviZoUtil.IsHaveInternet(context)) {
            dialog.show();
            RequestParams params = new RequestParams("http://app.chat-service.example/website-mg/switchCard/insert.do");
            params.addBodyParameter("user_id", "" + userId);
            params.addBodyParameter("two_user_id", "" + toChatUsername);
            VelviZoHttp.postHttp(mhandler, params, 5, 2);
        } else {
            VelviZoUtil.getErroToast(context);
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();

    }

    /**
     * Three independent checks run in turn: return from settings (100), return from the context
     * menu (REQUEST_CODE_CONTEXT_MENU), then any RESULT_OK result that matches the picker request
     * codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {// 从聊天设置返回，重新读取背景
            if (!toChatUsername.equals("bbbbbb") && !toChatUsername.equals("aaaaaa") && !toChatUsername.equals("cccccc")) {
                list = DBUtil.dbReadChatInfo(helper, userId, toChatUsername);
                if (list != null && list.size() > 0) {
                    rel_parent.setBackground(getImageDrawable(list.get(0).getImageName()));
                }
            }

        }
        // The context menu answers with result 1 to copy and 2 to delete. Neither equals RESULT_OK
        // (-1), so the RESULT_OK block below skips these answers.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
            }
        }
        // Pickers may return RESULT_OK with no data, so data is checked before use in each case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_VIDEO: // 发送本地选择的视频
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file is named "thvideo" plus the current time in
                        // milliseconds, inside the library's image directory, so each pick gets
                        // its own file.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // The video's first-frame thumbnail is written as JPEG at quality
                                // 100. If it cannot be made, the exception is caught below and the
                                // video is not sent.
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            // Sending happens only after the stream is closed, so the thumbnail
                            // file is complete when it is attached.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Hands the chosen content Uri to the base class; a null Uri is ignored.
                case REQUEST_CODE_SELECT_FILE: // 发送选择的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stamps every outgoing message with the sender's avatar and nickname from preferences, so the
     * peer's rows can draw them.
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        message.setAttribute("img", SharedPreferencesUtil.readPersonImg(getActivity()));
        message.setAttribute("name", SharedPreferencesUtil.readNickName(getActivity()));
    }

    /**
     * A new provider is made each time this is called. It holds no state and reads toChatUsername,
     * mhandler and dialog from this fragment.
     */
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
    }

    /**
     * Opens the profile screen for any avatar except "aaaaaa" and "bbbbbb".
     */
    @Override
    public void onAvatarClick(String username) {
        if (!username.equals("aaaaaa") && !username.equals("bbbbbb")) {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("twoUserId", "" + username);
            context.startActivity(intent);
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    /**
     * Only messages with no "type" attribute get the copy/delete menu. The exchange rows always
     * carry one, so they get no menu.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        if (message.getStringAttribute("type", "").equals(""))
            startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message), REQUEST_CODE_CONTEXT_MENU);
    }

    /**
     * Always returns false, whichever item was handled.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_FILE: //file
                selectFileFromLocal();
                break;
            case ITEM_VOICE_CALL: //voice call
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL: //video call
                startVideoCall();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * select file
     */
    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19, any openable file can be picked. From API 19 on, the picker is limited to
        // external images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    protected void startVoiceCall() {
    }

    protected void startVideoCall() {
    }


    /**
     * if you don't use default chatrow, you need override this class
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * The library reserves this many custom view types. 10 matches the ten row type constants
         * 1 to 10.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            // 自定义消息行的种类数
            return 10;
        }

        /**
         * Maps the "type" attribute and the message direction to a row type. "1"/"7" give 2 if
         * received or 1 if sent; "2" gives 4/3; "3"/"6" give 6/5; "4"/"9" give 8/7; "5" gives
         * 10/9.
         */
        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages carry these types. Any other message, or an unknown type, falls
            // through to 0.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getStringAttribute("type", "").equals("1") || message.getStringAttribute("type", "").equals("7")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getStringAttribute("type", "").equals("2")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getStringAttribute("type", "").equals("3") || message.getStringAttribute("type", "").equals("6")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REFUSE_CHANGE : MESSAGE_TYPE__SENT_REFUSE_CHANGE;
                } else if (message.getStringAttribute("type", "").equals("4") || message.getStringAttribute("type", "").equals("9")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHENQING_CHANGE : MESSAGE_TYPE__SENT_SHENQING_CHANGE;
                } else if (message.getStringAttribute("type", "").equals("5")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_AGREE_CHANGE : MESSAGE_TYPE__SENT_AGREE_CHANGE;
                }
            }
            // 0 is outside the range 1 to 10 of custom types and goes with the null that
            // getCustomChatRow returns for the same messages.
            return 0;
        }

        /**
         * Uses the same attribute tests as getCustomChatRowType, so a message always gets a view
         * matching its row type. The request rows ("1"/"7" and "4"/"9") also receive mhandler and
         * the loading dialog, so they can post replies back to this fragment.
         */
        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getStringAttribute("type", "").equals("1") || message.getStringAttribute("type", "").equals("7")) {
                    return new EaseChatRowChangePhone(getActivity(), message, position, adapter, toChatUsername, mhandler, dialog);

                } else if (message.getStringAttribute("type", "").equals("2")) {
                    return new EaseChatRowCallPhone(getActivity(), message, position, adapter, toChatUsername);

                } else if (message.getStringAttribute("type", "").equals("3") || message.getStringAttribute("type", "").equals("6")) {
                    return new EaseChatRowRefuseChange(getActivity(), message, position, adapter, toChatUsername);

                } else if (message.getStringAttribute("type", "").equals("4") || message.getStringAttribute("type", "").equals("9")) {
                    return new EaseChatRowChangeCard(getActivity(), message, position, adapter, toChatUsername, mhandler, dialog);

                } else if (message.getStringAttribute("type", "").equals("5")) {
                    return new EaseChatRowChakanCard(getActivity(), message, position, adapter, toChatUsername);

                }
            }
            // Returned for every message that getCustomChatRowType mapped to 0.
            return null;
        }

    }

    /**
     * Returns null when the file does not exist or decoding throws, so callers may receive null.
     */
    public BitmapDrawable getImageDrawable(String path) {
        File file = new File(path);
        BitmapDrawable drawable = null;
        if (!file.exists()) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                InputStream in = new FileInputStream(file);
                // Decoding uses inSampleSize 2, which halves each side. A 1080x1920 image becomes
                // 540x960, a quarter of the pixels, and RGB_565 stores 2 bytes per pixel, so it
                // takes about 1 MB.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTempStorage = new byte[100 * 1024];
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inSampleSize = 2;
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, opts);
                } finally {
                    in.close();
                }
                // If decodeStream returns null, a drawable is still built here with no bitmap.
                drawable = new BitmapDrawable(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return drawable;
    }

    /**
     * Each result arrives on msg.what: 1, 2 and 5 from this fragment's requests, 3, 4, 6 and 7
     * from the request rows given this handler, and 404 on connection failure. msg.obj is expected
     * to be the reply text.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast runs before the switch. Cases 4 and 7 never read str.
            String str = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        // The status reply is parsed into BaseBean<SwitchPhone>; a code of 0 means
                        // success. A parse failure is caught and only printed.
                        BaseBean<SwitchPhone> myUserBean = gson.fromJson(str, new TypeToken<BaseBean<SwitchPhone>>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            // The status is kept both in switchPhone and in preferences. The
                            // button handlers read switchPhone, and the card check reads the
                            // stored temporary card path.
                            switchPhone = myUserBean.getContent();
                            if (switchPhone != null) {
                                SharedPreferencesUtil.writeCardState(switchPhone.getPersonStatus(), context);
                                SharedPreferencesUtil.writeCustState(switchPhone.getCompanyStatus(), context);
                                // An empty path is written as "", so a card from an earlier chat
                                // does not count for this peer.
                                if (!StringUtils.isEmpty(switchPhone.getCard_path())) {
                                    SharedPreferencesUtil.writeLinShiCard(switchPhone.getCard_path(), context);// 临时名片
                                } else {
                                    SharedPreferencesUtil.writeLinShiCard("", context);// 临时名片
                                }
                                // The button labels set here decide the mode of the phone and card
                                // click handlers. "手机号" and "名片" mean already exchanged.
                                if (switchPhone.getIsSwitch() == 0) {// 0 未交换
                                    text_phone.setText("交换电话");
                                } else {// 已交换
                                    // The peer's number is stored together with userName as
                                    // "name的手机号:phone", only when the server supplied one.
                                    text_phone.setText("手机号");
                                    if (!StringUtils.isEmpty(switchPhone.getPhone())) {
                                        String phone = userName + "的手机号:" + switchPhone.getPhone();
                                        SharedPreferencesUtil.writeLinShiPhone(phone, context);// 临时手机号
                                    }
                                }
                                // isSwitch_card is checked on its own, so phone and card can be in
                                // different states.
                                if (switchPhone.getIsSwitch_card() == 0) {// 0 未交换
                                    text_card.setText("交换名片");
                                } else {// 已交换
                                    text_card.setText("名片");
                                }
                            } else {
                                // A success reply with no content closes the hosting activity.
                                getActivity().finish();
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The phone request was accepted by the server. A type "1" request message with
                // this user's own phone goes to the peer through the chat client, not by local
                // insert.
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(str, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            EMMessage message = EMMessage.createTxtSendMessage("请求交换电话已发送", toChatUsername);
                            message.setAttribute("type", "1");
                            message.setAttribute("img", SharedPreferencesUtil.readPersonImg(getActivity()));
                            message.setAttribute("name", SharedPreferencesUtil.readNickName(getActivity()));
                            message.setAttribute("phone", SharedPreferencesUtil.readNickName(getActivity())+"的手机号:"+SharedPreferencesUtil.readPhone(getActivity()));
                            EMClient.getInstance().chatManager().sendMessage(message);
                            if (isMessageListInited) {
                                messageList.refreshSelectLast();
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The peer's phone request was accepted. A type "2" message with this user's phone
                // is sent, then the status is reloaded so the labels switch to the exchanged
                // state.
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(str, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {// 同意交换电话
                            EMMessage message = EMMessage.createTxtSendMessage("手机号", toChatUsername);
                            message.setAttribute("type", "2");
                            message.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                            message.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                            message.setAttribute("phone", SharedPreferencesUtil.readNickName(getActivity())+"的手机号:"+SharedPreferencesUtil.readPhone(getActivity()));
                            EMClient.getInstance().chatManager().sendMessage(message);
                            if (isMessageListInited) {
                                messageList.refreshSelectLast();
                            }
                            // The status reload needs connectivity; offline, only an error toast
                            // appears and the labels stay as they were.
                            if (VelviZoUtil.IsHaveInternet(context)) {
                                initLoadData();
                            } else {
                                VelviZoUtil.getErroToast(context);
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Refusal needs no server reply, so the dialog is not touched and a type "3"
                // notice is sent to the peer at once.
                case 4:// 拒绝
                    EMMessage message = EMMessage.createTxtSendMessage("您已经成功拒绝了对方交换联系方式请求", toChatUsername);
                    message.setAttribute("type", "3");
                    message.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                    message.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                    EMClient.getInstance().chatManager().sendMessage(message);
                    if (isMessageListInited) {
                        messageList.refreshSelectLast();
                    }
                    break;
                // The card request was accepted by the server; a type "4" request message is sent
                // to the peer.
                case 5:// 请求交换名片
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(str, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {
                            EMMessage messageCard = EMMessage.createTxtSendMessage("请求交换名片已发送", toChatUsername);
                            messageCard.setAttribute("type", "4");
                            messageCard.setAttribute("img", SharedPreferencesUtil.readPersonImg(getActivity()));
                            messageCard.setAttribute("name", SharedPreferencesUtil.readNickName(getActivity()));
                            EMClient.getInstance().chatManager().sendMessage(messageCard);
                            if (isMessageListInited) {
                                messageList.refreshSelectLast();
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The peer's card request was accepted. A type "5" card message is sent, then the
                // status is reloaded the same way as in case 3.
                case 6:// 同意发送名片
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        BaseBean myUserBean = gson.fromJson(str, new TypeToken<BaseBean>() {
                        }.getType());
                        if (myUserBean != null && myUserBean.getCode() == 0) {// 同意交换名片
                            EMMessage messageCard = EMMessage.createTxtSendMessage("名片", toChatUsername);
                            messageCard.setAttribute("type", "5");
                            messageCard.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                            messageCard.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                            EMClient.getInstance().chatManager().sendMessage(messageCard);
                            if (isMessageListInited) {
                                messageList.refreshSelectLast();
                            }
                            if (VelviZoUtil.IsHaveInternet(context)) {
                                initLoadData();
                            } else {
                                VelviZoUtil.getErroToast(context);
                            }
                        } else {
                            if (!StringUtils.isEmpty(myUserBean.getMsg()))
                                VelviZoUtil.getToast(context, myUserBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Card refusal mirrors case 4 and sends a type "6" notice without reading any
                // reply.
                case 7:// 拒绝
                    EMMessage messageCard = EMMessage.createTxtSendMessage("您已经成功拒绝了对方交换名片请求", toChatUsername);
                    messageCard.setAttribute("type", "6");
                    messageCard.setAttribute("img", SharedPreferencesUtil.readPersonImg(context));
                    messageCard.setAttribute("name", SharedPreferencesUtil.readNickName(context));
                    EMClient.getInstance().chatManager().sendMessage(messageCard);
                    if (isMessageListInited) {
                        messageList.refreshSelectLast();
                    }
                    break;
                // Connection failure: the loading dialog is closed and a fixed toast is shown
                // instead of a server message.
                case 404:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    VelviZoUtil.getToast(context, "服务器连接失败");
                    break;

            }
        }
    };

}
