/*
 * Runs a one-to-one chat screen. It reads the chat id and entry source from the launching intent
 * and wires a TimelineFragment that lists and sends messages. It also drives the input bar for
 * text, emoji, hold-to-talk voice, album pictures and camera pictures. A TimelineActivityViewModel
 * delivers follow status, blacklist state, user info and card checks as LiveData; initObserver
 * caches these in fields that the menu and send paths read later. Every send first passes the
 * daily-limit check and checkBeforeSendMessage, which delivers a pending friend card or
 * constellation-bell message at most once. ChatManager enter and exit calls follow onCreate,
 * onResume, onPause and onDestroy.
 */
package sg.bigo.fire.im.chat.timeline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import cv.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kn.SimpleTextWatcher;

import rs.ChatSession;
import sg.bigo.common.FileUtils;
import rs.Toaster;
import rs.UrlUtils;

import sg.bigo.fire.R;
import sg.bigo.fire.component.WhiteStatusBarActivity;
import sg.bigo.fire.constellationbell.ConstellationBellBean;
import sg.bigo.fire.contactinfoapi.UserExtraInfo;
import sg.bigo.fire.friends.service.api.proto.CardInfoEx;
import sg.bigo.fire.im.picture.TakePhotoSelectPictureLifecycleObserver;
import sg.bigo.fire.imageselectservice.fromAlbum.SelectImageFromAlbumLifecycleObserver;
import sg.bigo.fire.imageselectservice.takePhoto.TakePhotoLifecycleObserver;
import sg.bigo.fire.imserviceapi.IMStatReport;
import sg.bigo.fire.permission.PermissionUtil;
import sg.bigo.fire.radarserviceapi.proto.Relation;
import sg.bigo.fire.radarserviceapi.proto.RelationNotify;
import sg.bigo.fire.ui.dialog.CommonDialog;
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog;
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog.MultiMoreActionModel;
import sg.bigo.fire.utils.StorageManager;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChatItem;

import bk.Reporter;
import cl.ActivityTracker;
import cm.TimelineListener;
import cx.ThreadHelper;
import dn.OfficialAccountInfo;
import dr.UserSession;
import en.ChatRecord;
import jm.EmojiListener;
import ow.ChatManager;
import pm.SendLimitManager;
import qm.TimelineBinding;
import rm.VoiceRecorder;
import sx.ProtoRequest;
import tm.MessageBuilder;
import tm.TimelineStats;
import ux.EvneRelManager;
import vk.DeepLinkOpener;
import services.ServiceLocator;
import app.util7.NetworkUtils;
import zh.PermissionHelper;
import app.resources.ResourceHelper;
import app.util7.ToastUtils;
import zq.PageTracker;
import zt.Logger;
import zu.RouteRequest;
import zu.Router;

// 聊天详情页（Timeline），顶部标题栏带关注按钮。
public class TimelineActivity extends WhiteStatusBarActivity implements AdapterView.OnItemClickListener, VoiceRecorder.VolumeListener,
        VoiceRecorder.TimeListener, EmojiListener, TimelineListener {
    public static final String TAG = "TimelineActivity";
    public static final String KEY_CHAT_ID = "chat_id";
    /**
     * Intent extra naming the entry source; the values "T1_Card" and "T2_ConstellationBell" decide
     * which payload extra onCreate reads and which one-time message is sent before the first
     * outgoing message.
     */
    public static final String KEY_FROM = "from";
    /**
     * 从好友卡片进入私聊
     */
    public static final String KEY_CARD_INFO = "cardInfo";
    /**
     * 星座铃铛卡片
     */
    public static final String KEY_CONSTELLATION_BELL_MATCH_INFO = "matchInfo";

    /**
     * Modes passed to showRcdArea: INDEX_NONE hides the recording overlay, INDEX_ANIM shows the
     * speaking hint, INDEX_CANCEL shows the release-to-cancel hint, and INDEX_TOO_SHORT shows the
     * too-short view.
     */
    private static final int INDEX_ANIM = 0;
    private static final int INDEX_CANCEL = 1;
    private static final int INDEX_TOO_SHORT = 2;
    private static final int INDEX_NONE = -1;

    /**
     * Ids of the three entries in the more-actions dialog, compared against the chosen model id in
     * showOptionMenu.
     */
    public static final String ACTION_PROFILE = "proflie";
    public static final String ACTION_REPORT = "report";
    public static final String ACTION_BLACKLIST = "blacklist";

    /**
     * The peer's uid for this chat, also used as the chat id of every IMChatKey built here, with
     * chat type 1; it is 0 when the intent carries no extra.
     */
    private long chatId;
    /**
     * onCreate replaces this default with the intent extra, so it is null when the extra is
     * absent; later checks use TextUtils.equals or a null test.
     */
    private String mFrom = "T3_Undefined";
    private TimelineFragment chatFragment;
    private VoiceRecorder mVoiceRecorder;
    /**
     * True until the 50-second warning has vibrated; finishRecordVoice sets it back so the next
     * recording warns again.
     */
    private boolean isVibrate = true;
    /**
     * Set while the finger is dragged far enough above the voice button; it is passed to
     * stopRecordVoice on release so the clip is discarded instead of sent.
     */
    private boolean isCancel;
    /**
     * Marks that recording was already ended outside the touch gesture (onPause, onDestroy or the
     * 60-second cap). The next stopRecordVoice then only restores the button and clears the flag,
     * so the clip is not finished twice.
     */
    private boolean hasForceClose;
    /**
     * Card handed in when mFrom is "T1_Card"; checkSendFriendCardMsg sends it as a friend-card
     * message before the user's first message.
     */
    private CardInfoEx socialCardInfo;
    private UserExtraInfo otherUserInfo, myUserInfo;
    private ConstellationBellBean constellationBellMatchInfo;
    private TimelineActivityViewModel viewModel;
    /**
     * Mirror of the view model's black state; it picks the label of the blacklist menu entry and
     * whether choosing that entry asks for confirmation.
     */
    private boolean isInBlackList = false;

    private SelectImageFromAlbumLifecycleObserver fromAlbumObserver;
    private TakePhotoLifecycleObserver takePhotoObserver;
    private TakePhotoSelectPictureLifecycleObserver takePhotoSelectPictureLifecycleObserver;
    /**
     * Target file for the camera, created once in onCreate, so every photo taken in this activity
     * is written to the same path.
     */
    private File takePhotoTempFile;

    //点击好友卡片使用，记录卡片信息
    private final CardInfoEx clickCardInfo = new CardInfoEx();
    //好友卡片是否存在当前聊天页
    private boolean isCardIdExistInCardSource = false;
    //星座铃铛消息是否已发送
    private boolean isSendConstellationBellCard = false;
    /**
     * Stays -1 until the first follow status arrives; isTodaySendingLimit compares it with
     * Relation.FAN_RELATION.
     */
    private int followStatus = -1;

    /**
     * Screen position of the voice button, captured on press; location[1] is the y baseline for
     * the drag-to-cancel distance.
     */
    private final int[] location = new int[2];
    /**
     * Created on the thread that constructs the activity; it is shared with VoiceRecorder and used
     * to hide the too-short view after a delay.
     */
    private final Handler mHandler = new Handler();
    private TimelineBinding binding;

    /**
     * Last message of type 81 reported through onConstellationBellMessageSave; it is resent once
     * by checkSendConstellationBellMsg.
     */
    private BigoMessage savedConstellationBellMessage;

    /**
     * Order matters here. The extras and binding must exist before onCreateView looks up the
     * fragment. The view model must exist before the init* calls and initObserver, because
     * initOtherUserInfo, initMyUserInfo and initObserver dereference it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatId = getLocalIntent().getLongExtra(KEY_CHAT_ID, 0);
        mFrom = getLocalIntent().getStringExtra(KEY_FROM);
        // Only the payload that matches the source is read; the other payload field stays null.
        if (TextUtils.equals(mFrom, "T1_Card")) {
            socialCardInfo = getLocalIntent().getParcelableExtra(KEY_CARD_INFO);
        } else if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            constellationBellMatchInfo = (ConstellationBellBean) getLocalIntent().getSerializableExtra(KEY_CONSTELLATION_BELL_MATCH_INFO);
        }

        binding = TimelineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        onCreateView();

        viewModel = ViewModelProviders.of(this).get(TimelineActivityViewModel.class);

        initOtherUserInfo();
        initMyUserInfo();
        initUserFollowReq();
        initUserBlackList();
        initEnterChat();

        takePhotoTempFile = new File(StorageManager.getDir(this, "image"), StorageManager.createFileName(".jpg"));
        initLifecycleObserver();

        initObserver();

        // The page exposure is reported for every chat except the official account chat.
        if (chatId != 26198063555018752L) {
            IMStatReport.TIMELINE_PAGE_EXPOSURE.new StatEvent(null, mFrom)
                    .report();
        }

        //如果是星座铃铛进来的Activity，那么此处插入一条星座铃铛消息
        if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            // Inserts the bell message locally. The message later captured by
            // onConstellationBellMessageSave is what checkSendConstellationBellMsg resends on the
            // first send.
            viewModel.insertConstellationMessage(constellationBellMatchInfo, chatId);
        }

        ActivityTracker.register(this);

        // Paired with SendLimitManager.INSTANCE.release() in onDestroy.
        SendLimitManager.INSTANCE.init();
    }

    /**
     * Builds the picture pipelines. An album pick is copied and sent. A camera shot is written to
     * takePhotoTempFile and opened in the preview observer, which sends it only when it returns
     * action 1. All three observers are added to the lifecycle here, during onCreate.
     */
    private void initLifecycleObserver() {
        // 从本地选择图片的注册
        fromAlbumObserver = new SelectImageFromAlbumLifecycleObserver(getActivityResultRegistry()) {
            @Override
            public void onResult(int resultCode, List<String> paths, ArrayList<String> uris) {
                // Only the first returned path is used; a null or empty result does nothing.
                if (paths != null && paths.size() > 0) {
                    String localImagePath = paths.get(0);
                    File dir = StorageManager.getDir(TimelineActivity.this, "image");
                    File destFile = new File(dir, StorageManager.createFileName(".jpg"));
                    // The pick is copied into the app's image directory; if the copy fails, the
                    // original path is sent instead.
                    if (FileUtils.copy(localImagePath, destFile)) {
                        localImagePath = destFile.getAbsolutePath();
                    }

                    sendPictureMsg(localImagePath);
                }
            }
        };

        takePhotoObserver = new TakePhotoLifecycleObserver(getActivityResultRegistry()) {
            @Override
            public void onResult(int resultCode) {
                Logger.info(TAG, "takePhotoObserver onResult: " + resultCode);
                // Only RESULT_OK continues, and only when the camera actually produced the file.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.debug(TAG, takePhotoTempFile.getAbsolutePath());
                        if (takePhotoTempFile.exists()) {
                            takePhotoSelectPictureLifecycleObserver.launch(takePhotoTempFile.getAbsolutePath());
                        }
                }
            }
        };

        takePhotoSelectPictureLifecycleObserver = new TakePhotoSelectPictureLifecycleObserver(getActivityResultRegistry()) {
            @Override
            public void onResult(int resultCode, int action, String path) {
                Logger.info(TAG, "ImTakePhotoSelectPictureLifecycleObserver onResult: " + resultCode + ", action: " + action
                        + ", path: " + path);
                // A cancelled preview sends nothing; action values other than 1 are also ignored.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // action 1：发送所选图片
                if (1 == action && path != null) {
                    sendPictureMsg(path);
                }
            }
        };

        getLifecycle().addObserver(fromAlbumObserver);
        getLifecycle().addObserver(takePhotoObserver);
        getLifecycle().addObserver(takePhotoSelectPictureLifecycleObserver);
    }

    /**
     * Registers the LiveData observers; they are bound to this activity's lifecycle, so callbacks
     * stop after destroy.
     */
    private void initObserver() {
        viewModel.getFollowStatus().observe(this, status -> {
            followStatus = status;

            chatFragment.updateChatNotice(status);

            // Following or mutual relations turn the button into a non-clickable status badge; any
            // other value, including the initial state, shows an active follow button.
            if (status == Relation.FOLLOW_RELATION.getValue()) {
                binding.followText.setText(ResourceHelper.getString(R.string.i6));
                binding.followText.setTextColor(ResourceHelper.getColor(R.color.de));
                binding.followIcon.setImageResource(R.drawable.os);

                binding.followButton.setBackgroundResource(R.color.hm);
                binding.followButton.setClickable(false);

            } else if (status == Relation.MUTUAL_RELATION.getValue()) {
                binding.followText.setText(ResourceHelper.getString(R.string.i7));
                binding.followText.setTextColor(ResourceHelper.getColor(R.color.de));
                binding.followIcon.setImageResource(R.drawable.or);

                binding.followButton.setBackgroundResource(R.color.hm);
                binding.followButton.setClickable(false);

            } else {
                binding.followText.setText(ResourceHelper.getString(R.string.jf));
                binding.followText.setTextColor(ResourceHelper.getColor(R.color.hp));
                binding.followIcon.setImageResource(R.drawable.pc);

                binding.followButton.setBackgroundResource(R.drawable.ev);
                binding.followButton.setClickable(true);

                // The click listener is set again each time a non-following status arrives; it
                // sends a follow request for chatId.
                binding.followButton.setOnClickListener(v -> {
                    viewModel.followRequest(chatId);
                    IMStatReport.IM_TOP_BAR_CLICK_FOLLOW.new StatEvent()
                            .report();
                });
            }
        });

        viewModel.getBlackState().observe(this, black -> {
            isInBlackList = black;
        });

        // Tells whether the friend card already sits in this timeline; while true,
        // checkSendFriendCardMsg sends nothing.
        viewModel.getCardInTimeline().observe(this, exists -> {
            isCardIdExistInCardSource = exists;
        });

        // Answer to the checkFriendIsExist call made in onTimeLineFriendCardClick; it reads the
        // ids stored in clickCardInfo there.
        viewModel.getFriendExists().observe(this, exists -> {
            if (exists) {
                RouteRequest request = Router.getInstance().build("/fire/socialCard/detail");
                request.putInt("fromWhere", 1);
                request.putLong("ownerUid", clickCardInfo.getOwnerUid());
                request.putLong("cardId", clickCardInfo.getCardId());
                request.start(this);
            } else {
                ToastUtils.showText("卡片已被删除");
            }
        });

        viewModel.getMyUserInfo().observe(this, userExtraInfo -> myUserInfo = userExtraInfo);

        // Each new peer profile refreshes the title and is passed on to the fragment.
        viewModel.getOtherUserInfo().observe(this, userExtraInfo -> {
            otherUserInfo = userExtraInfo;
            setUserInfoView();
            setChatFragmentUserInfo();
        });
    }

    /**
     * Subscribes followNotify to relation notifications; onDestroy removes the same listener.
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        EvneRelManager.getInstance().getNotifier().addListener(RelationNotify.Topic.getInstance(), followNotify);
    }

    /**
     * Starts with the recording overlay hidden and the send button hidden and disabled; the text
     * watcher shows the button once text exists.
     */
    private void onCreateView() {
        showRcdArea(INDEX_NONE);

        initEvent();

        binding.backButton.setOnClickListener(v -> finish());

        binding.moreButton.setOnClickListener(v -> showOptionMenu());

        // 官方账号
        if (chatId == 26198063555018752L) {
            binding.titleView.setVisibility(View.GONE);
            binding.officialNameView.setVisibility(View.VISIBLE);

            OfficialAccountInfo officialAccountInfo = ServiceLocator.get(OfficialAccountInfo.class);
            if (officialAccountInfo != null) {
                binding.officialNameView.setText(officialAccountInfo.getDisplayName());
            }

            binding.moreButton.setVisibility(View.GONE);
            binding.inputBar.moreContainer.setVisibility(View.GONE);
        } else {
            binding.titleView.setVisibility(View.VISIBLE);
            binding.officialNameView.setVisibility(View.GONE);

            binding.moreButton.setVisibility(View.VISIBLE);
            binding.inputBar.moreContainer.setVisibility(View.VISIBLE);
        }

        // The fragment is declared in the layout, so it exists once setContentView has run; the
        // rest of the activity uses this reference without null checks.
        chatFragment = (TimelineFragment) getSupportFragmentManager().findFragmentById(R.id.timeline_fragment);

        // Scrolling or tapping the message list closes the keyboard; the superclass return value
        // is kept, so the gestures are not consumed.
        chatFragment.setTouchGestureDetector(
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        hideKeyboard(binding.inputBar.inputEdit);
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        hideKeyboard(binding.inputBar.inputEdit);
                        return super.onSingleTapConfirmed(e);
                    }
                })
        );
        // Chat type 1 matches the type used in every IMChatKey built by this activity.
        chatFragment.init(chatId, (byte) 1);

        binding.inputBar.sendButton.setVisibility(View.GONE);
        binding.inputBar.sendButton.setEnabled(false);

        binding.inputBar.sendButton.setOnClickListener((view) -> sendTextMsg());
    }

    /**
     * Builds the profile, report and blacklist entries; the blacklist label reflects isInBlackList
     * at the moment the menu opens.
     */
    private void showOptionMenu() {
        List<MultiMoreActionModel> list = new ArrayList<>();

        list.add(new MultiMoreActionDialog.MoreAction(ACTION_PROFILE, R.drawable.ox, ResourceHelper.getString(R.string.i4)));
        list.add(new MultiMoreActionDialog.MoreAction(ACTION_REPORT, R.drawable.oy, ResourceHelper.getString(R.string.ix)));
        list.add(new MultiMoreActionDialog.MoreAction(ACTION_BLACKLIST, R.drawable.ow, isInBlackList ? ResourceHelper.getString(R.string.i_) : ResourceHelper.getString(R.string.gy)));

        MultiMoreActionDialog commonMoreActionDialogFragment = new MultiMoreActionDialog();
        commonMoreActionDialogFragment.show(getSupportFragmentManager(), list, model -> {

            // A null id becomes "" because a Java switch on a null String throws a
            // NullPointerException.
            String id = model.getId() != null ? model.getId() : "";

            switch (id) {
                case ACTION_PROFILE: {
                    RouteRequest request = Router.getInstance().build("/fire/contactInfo");
                    request.putLong("ownerUid", chatId);
                    request.putString("pageSource", "T2_Message");
                    request.start(this);
                    IMStatReport.IM_MORE_ENTER_PROFILE_PAGE.new StatEvent().report();
                    break;
                }
                case ACTION_REPORT: {
                    RouteRequest request = Router.getInstance().build("/fire/webview");
                    request.putString("url", getReportUrl());
                    request.start(this);
                    IMStatReport.IM_MORE_CLICK_REPORT.new StatEvent().report();
                    break;
                }
                case ACTION_BLACKLIST: {
                    // The same updateBlackUsers call handles both directions; only adding to the
                    // blacklist goes through a confirmation dialog and a stat report.
                    if (isInBlackList) {
                        viewModel.updateBlackUsers(chatId);
                    } else {
                        CommonDialog.Builder builder = new CommonDialog.Builder();

                        builder.setTitle(ResourceHelper.getString(R.string.gy));
                        builder.setMessage(ResourceHelper.getString(R.string.gz));
                        builder.setPositiveText(ResourceHelper.getString(R.string.im));
                        builder.setNegativeText(ResourceHelper.getString(R.string.ik));
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);

                        builder.setPositiveAction(() -> {
                            viewModel.updateBlackUsers(chatId);
                            // Returns null to satisfy the callback's return type.
                            return null;
                        });

                        builder.show(getSupportFragmentManager());

                        IMStatReport.IM_MORE_CLICK_ADD_BLACKLIST.new StatEvent().report();
                    }
                }
            }
        });
    }

    /**
     * Never returns null, so the get*Extra calls in onCreate fall back to their defaults when the
     * activity has no intent.
     */
    private Intent getLocalIntent() {
        return getIntent() != null ? getIntent() : new Intent();
    }

    /**
     * The new intent is not stored with setIntent, so getLocalIntent still returns the original
     * intent and chatId does not change; only the fragment reacts.
     */
    @Override
    public void onNewIntent(Intent it) {
        super.onNewIntent(it);
        chatFragment.handleNewIntent();
    }

    /**
     * Coming back from the stopped state asks ChatManager to sync this chat's key, passing false
     * as its flag.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        List<IMChatKey> chatKeys = new ArrayList<>();
        chatKeys.add(new IMChatKey(chatId, (byte) 1));
        ChatManager.syncChatKeys(false, chatKeys);
    }

    /**
     * Marks this chat as current for the stats and the chat session, enters it again and marks it
     * read, and clears any leftover hasForceClose from a pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        TimelineStats.setChatId(chatId);
        ChatSession.INSTANCE.setCurrentChat(chatId);

        initEnterChat();
        hasForceClose = false;

        // For card entries, the check is repeated on each resume; the result arrives through
        // getCardInTimeline.
        if (mFrom != null && mFrom.equals("T1_Card")) {
            if (socialCardInfo != null) {
                viewModel.checkTimeLineMsgIsExistFriendCardById(socialCardInfo.getOwnerUid(), socialCardInfo.getCardId());
            }
        }

        PageTracker.getInstance().setSource("T2_Message");
    }

    /**
     * Exits the current chat with true (onDestroy passes false). A recording still running is
     * finished with isCancel false, so a clip of 2 s or more is sent. hasForceClose is then set so
     * the later release only resets the button.
     */
    @Override
    public void onPause() {
        super.onPause();

        leaveChat();

        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false);
            hasForceClose = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same stop-and-flag handling as onPause in case recording is still running.
        longTimeLeaveChat();

        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false);
            hasForceClose = true;
        }

        ActivityTracker.unregister(this);

        SendLimitManager.INSTANCE.release();

        EvneRelManager.getInstance().getNotifier().removeListener(RelationNotify.Topic.getInstance(), followNotify);
    }

    /**
     * The click handler is attached only after profile data arrives; taps open the contact page
     * except in the official account chat.
     */
    private void setUserInfoView() {
        if (otherUserInfo != null) {
            binding.titleView.setText(otherUserInfo.userBase.getName());
            binding.titleView.setOnClickListener((v) -> {
                if (chatId != 26198063555018752L) {
                    RouteRequest request = Router.getInstance().build("/fire/contactInfo");
                    request.putLong("ownerUid", chatId);
                    request.putString("pageSource", "T2_Message");
                    request.start(this);
                    IMStatReport.IM_TOP_BAR_CLICK_USER_NAME.new StatEvent().report();
                }
            });
        }
    }

    /**
     * Marking read runs on a background thread, while enterChat runs on the calling thread; this
     * method runs from both onCreate and onResume.
     */
    private void initEnterChat() {
        ThreadHelper.runAsync(() -> {
            // 进入session时，先标记全部已读
            ChatItem chatItem = ChatManager.getChatItem(new IMChatKey(chatId, (byte) 1));
            if (chatItem instanceof ChatRecord) {
                ChatRecord chatRecord = (ChatRecord) chatItem;
                chatRecord.markRead();
            }
        });

        ChatManager.enterChat(new IMChatKey(chatId, (byte) 1));
    }

    /**
     * Exits whatever chat ChatManager reports as current, not necessarily chatId; true here versus
     * false in longTimeLeaveChat is the only difference.
     */
    private void leaveChat() {
        ChatManager.exitChat(new IMChatKey(ChatManager.getCurrentChatKey().chatId, ChatManager.getCurrentChatKey().chatType), true);
    }

    private void longTimeLeaveChat() {
        ChatManager.exitChat(new IMChatKey(ChatManager.getCurrentChatKey().chatId, ChatManager.getCurrentChatKey().chatType), false);
    }

    private void initOtherUserInfo() {
        if (chatId != 26198063555018752L) {

            TimelineStats.setChatId(chatId);

            viewModel.initOtherUserInfo(chatId);
        }
    }

    private void initMyUserInfo() {
        if (chatId != 26198063555018752L) {
            viewModel.initMyUserInfo();
        }
    }

    /**
     * Also reached from followNotify, which reloads the status after every relation notification.
     */
    private void initUserFollowReq() {
        if (chatId != 26198063555018752L) {
            if (viewModel != null) {
                viewModel.loadFollowStatus(chatId);
            }
        }
    }

    private void initUserBlackList() {
        if (chatId != 26198063555018752L) {
            if (viewModel != null) {
                viewModel.getBlackListCheck(chatId);
            }
        }
    }

    private void setChatFragmentUserInfo() {
        if (otherUserInfo != null) {
            chatFragment.setOtherUserInfo(otherUserInfo);
        }
    }

    /**
     * MOVE_DISTANCE_LATCH is 10 dp in pixels; at a density of 3.0 it is 30 px.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int MOVE_DISTANCE_LATCH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        // Forces text mode back on, then toggles the expand panel; clearing focus keeps the focus
        // listener from hiding the panel again.
        binding.inputBar.expandButton.setOnClickListener((v) -> {
            binding.inputBar.inputEdit.setVisibility(View.VISIBLE);

            if (binding.inputBar.switcher.getDisplayedChild() != 0) {
                binding.inputBar.switcher.setDisplayedChild(0);
                binding.inputBar.switchButton.setBackgroundResource(R.drawable.oc);
            }

            if (binding.expandPanel.getVisibility() == View.VISIBLE) {
                hideExpandPannel(true);
            } else {
                showExpandPannel();
            }


            binding.inputBar.inputEdit.clearFocus();
        });

        // 绑定选择事件
        binding.expandPanel.setOnItemClickListener(this);

        binding.inputBar.switchButton.setOnClickListener((v) -> switchTextAndVoice());

        // TextView按住声音说时的显示
        binding.inputBar.voiceButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Without the permission the press only triggers a request, so the user must press
                // again after granting.
                if (PermissionHelper.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                    // If start fails, nothing changes and the overlay stays hidden.
                    if (!startRecordVoice()) {
                        return false;
                    }

                    binding.inputBar.voiceButton.getLocationOnScreen(location);
                    showRcdArea(INDEX_ANIM);

                    binding.inputBar.voiceButton.setBackgroundResource(R.drawable.du);
                    binding.inputBar.voiceButton.setText(R.string.iv);
                    binding.timerLayout.setVisibility(View.GONE);
                    chatFragment.setVoiceRecording(mVoiceRecorder.isRecording());
                } else {
                    PermissionHelper.with(this)
                            .permissions(Manifest.permission.RECORD_AUDIO)
                            .request(granted -> {
                                if (!granted) {
                                    PermissionUtil.showRecordPermissionTip(this);
                                }
                            });
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && chatFragment.isVoiceRecording()) {
                if (hasForceClose) {
                    return false;
                }

                float nowY = event.getRawY();

                if (location[1] - nowY > MOVE_DISTANCE_LATCH) {
                    showRcdArea(INDEX_CANCEL);
                    isCancel = true;
                } else {
                    showRcdArea(INDEX_ANIM);
                    isCancel = false;
                }
            } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    && (chatFragment.isVoiceRecording() || hasForceClose)) {
                stopRecordVoice(isCancel);
            }

            IMStatReport.IM_BOTTOM_CLICK_LONG_CLICK_RECORD_BUTTON.new StatEvent().report();
            return false;
        });

        // Text is capped at 500 characters by deleting the overflow just before the cursor. For
        // example, with 498 chars and 5 pasted at the end, the length is 503, selectionEnd is 503,
        // and 500..503 is deleted, keeping the first 2 pasted chars.
        binding.inputBar.inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final int inputLimit = 500;
                if (s.length() > inputLimit) {
                    int selectionEnd = binding.inputBar.inputEdit.getSelectionEnd();
                    s.delete(selectionEnd - (s.length() - inputLimit), selectionEnd);
                    binding.inputBar.inputEdit.setError(getString(R.string.j3));
                } else {
                    binding.inputBar.inputEdit.setError(null);
                }

                // An empty box swaps the send button for the expand button and disables sending.
                if (TextUtils.isEmpty(s)) {
                    binding.inputBar.sendButton.setVisibility(View.GONE);
                    binding.inputBar.expandButton.setVisibility(View.VISIBLE);
                    binding.inputBar.sendButton.setEnabled(false);
                } else {
                    binding.inputBar.sendButton.setVisibility(View.VISIBLE);
                    binding.inputBar.expandButton.setVisibility(View.GONE);
                    binding.inputBar.sendButton.setEnabled(true);
                }
            }
        });

        binding.inputBar.inputEdit.setOnClickListener(v -> {
            if (binding.emojiPanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel(false);
            }
            IMStatReport.IM_BOTTOM_CLICK_INPUT_BOX.new StatEvent().report();
        });

        // Gaining focus closes both panels; any focus change clears the length error.
        binding.inputBar.inputEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hideEmojiPanel(false);
                hideExpandPannel(false);
            }

            binding.inputBar.inputEdit.setError(null);
        });

        // Opening the emoji panel also forces text mode, since emoji are inserted into the edit
        // text.
        binding.inputBar.emojiButton.setOnClickListener(v -> {
            if (binding.emojiPanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel(false);
            } else {
                binding.inputBar.switcher.setDisplayedChild(0);
                binding.inputBar.inputEdit.setVisibility(View.VISIBLE);
                binding.inputBar.switchButton.setBackgroundResource(R.drawable.oc);
                showEmojiPanel();
            }
            IMStatReport.IM_BOTTOM_CLICK_EMOTION.new StatEvent().report();
        });

        binding.emojiPanel.setEmojiListener(this);
    }

    /**
     * Switcher child 0 is text mode and child 1 is voice mode; switching to voice clears the draft
     * text and hides the keyboard. Both directions close the panels.
     */
    private void switchTextAndVoice() {
        if (binding.inputBar.switcher.getDisplayedChild() == 0) {
            hideKeyboard(binding.inputBar.inputEdit);
            binding.inputBar.inputEdit.setVisibility(View.GONE);
            binding.inputBar.switcher.setDisplayedChild(1);
            binding.inputBar.sendButton.setVisibility(View.GONE);
            binding.inputBar.expandButton.setVisibility(View.VISIBLE);

            binding.inputBar.switchButton.setBackgroundResource(R.drawable.o6);
            binding.inputBar.inputEdit.setText("");
        } else {
            binding.inputBar.switcher.setDisplayedChild(0);
            binding.inputBar.inputEdit.setVisibility(View.VISIBLE);

            binding.inputBar.switchButton.setBackgroundResource(R.drawable.oc);
        }

        hideEmojiPanel(false);
        hideExpandPannel(false);
    }

    /**
     * Shows or hides the recording overlay for the given INDEX_* mode; unknown values leave the
     * views unchanged.
     */
    private void showRcdArea(int index) {
        switch (index) {
            case INDEX_NONE/* 不弹框 */:
                binding.recordArea.recordLayout.setVisibility(View.GONE);
                binding.tooShortView.setVisibility(View.GONE);
                break;
            case INDEX_ANIM/* 声音动画 */:
                binding.recordArea.recordLayout.setVisibility(View.VISIBLE);
                binding.recordArea.recordHint.setVisibility(View.VISIBLE);
                binding.recordArea.cancelHint.setVisibility(View.GONE);
                binding.tooShortView.setVisibility(View.GONE);
                break;
            case INDEX_CANCEL/* 不发送效果 */:
                binding.recordArea.recordLayout.setVisibility(View.VISIBLE);
                binding.recordArea.recordHint.setVisibility(View.GONE);
                binding.recordArea.cancelHint.setVisibility(View.VISIBLE);
                binding.tooShortView.setVisibility(View.GONE);
                break;
            case INDEX_TOO_SHORT/* 录音时间太短 */:
                binding.recordArea.recordLayout.setVisibility(View.VISIBLE);
                binding.recordArea.recordHint.setVisibility(View.GONE);
                binding.recordArea.cancelHint.setVisibility(View.GONE);
                binding.tooShortView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Expand panel positions: 0 opens the album and 1 opens the camera, each behind a permission
     * check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                checkPermissionAndSelectImageFromAlbum();
                IMStatReport.IM_BOTTOM_CLICK_ALBUM.new StatEvent().report();
                break;
            }
            case 1: {
                checkPermissionAndTakePhoto();
                IMStatReport.IM_BOTTOM_CLICK_CAMERA.new StatEvent().report();
                break;
            }
            default:
                break;
        }
    }

    /*  start录音*/
    private boolean startRecordVoice() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {50, 100}; // OFF/ON/OFF/ON...
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }

        if (mVoiceRecorder == null) {
            mVoiceRecorder = new VoiceRecorder();
            mVoiceRecorder.init(this, mHandler);
            mVoiceRecorder.setListener(this);
        }

        try {
            mVoiceRecorder.start(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mVoiceRecorder = null;
            Toaster.show(R.string.it, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Always restores the voice button first. When hasForceClose is set, the clip was already
     * handled, so it only clears the flag and skips finishing.
     */
    private void stopRecordVoice(boolean isCancel) {
        binding.inputBar.voiceButton.setText(R.string.i9);
        binding.inputBar.voiceButton.setBackgroundResource(R.drawable.dv);

        binding.timerLayout.setVisibility(View.GONE);

        if (hasForceClose) {
            hasForceClose = false;
            return;
        }

        finishRecordVoice(isCancel);

        chatFragment.setVoiceRecording(false);
    }

    /*end录音*/
    private void finishRecordVoice(boolean isCancel) {
        isVibrate = true;
        VoiceRecorder.VoiceRecord voice = null;
        if (mVoiceRecorder != null) {
            voice = mVoiceRecorder.stop();
        }
        if (hasForceClose || isCancel || mVoiceRecorder == null) {
            showRcdArea(INDEX_NONE);
            return;
        }

        if (voice != null) {
            // Clips under 2000 ms are deleted and the too-short view shows for 1 s; a 1500 ms clip
            // is dropped, and a 2500 ms clip is sent.
            if (voice.duration < 2000) {
                voice.delete();
                showRcdArea(INDEX_TOO_SHORT);
                mHandler.postDelayed(() -> showRcdArea(INDEX_NONE), 1000);
            } else {
                showRcdArea(INDEX_NONE);
                sendVoiceMsg(voice);
            }
        } else {
            Toaster.show(R.string.it, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in order: daily limit, empty text, network. Then any pending card or bell message
     * goes out before the text, and the box and its error are cleared.
     */
    private void sendTextMsg() {
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog();
            return;
        }

        Editable editable = binding.inputBar.inputEdit.getText();
        if (editable == null) {
            return;
        }

        String sendMsg = editable.toString();
        if (TextUtils.isEmpty(sendMsg)) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showRes(R.string.cv, Toast.LENGTH_SHORT);
            return;
        }

        // Also counts this send toward the limit for chatId.
        checkBeforeSendMessage();

        chatFragment.sendMessage(MessageBuilder.buildText(sendMsg));
        binding.inputBar.inputEdit.setText("");
        binding.inputBar.inputEdit.setError(null);
    }

    /**
     * Unlike text, voice and picture sends do not check the network.
     */
    private void sendVoiceMsg(VoiceRecorder.VoiceRecord voice) {
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog();
            return;
        }

        checkBeforeSendMessage();

        BigoMessage bigoMsg = MessageBuilder.buildVoice(voice.path, voice.duration);
        chatFragment.sendMessage(bigoMsg);
    }

    private void sendPictureMsg(String path) {
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog();
            return;
        }

        checkBeforeSendMessage();

        BigoMessage bigoMsg = MessageBuilder.buildPicture(path);
        chatFragment.sendMessage(bigoMsg);
    }

    /**
     * Pending one-time messages are sent before the user's message, and the send is recorded for
     * the limit.
     */
    private void checkBeforeSendMessage() {
        checkSendFriendCardMsg();
        checkSendConstellationBellMsg();
        SendLimitManager.INSTANCE.onSend(chatId);
    }

    /**
     * The flag is set before sending, so the card goes out at most once unless getCardInTimeline
     * later reports false.
     */
    private void checkSendFriendCardMsg() {
        if (TextUtils.equals(mFrom, "T1_Card") && !isCardIdExistInCardSource) {
            if (socialCardInfo != null) {
                isCardIdExistInCardSource = true;
                chatFragment.sendMessage(MessageBuilder.buildFriendCard(chatId, socialCardInfo));
                viewModel.addFriendCardSource(socialCardInfo.getOwnerUid(), socialCardInfo.getCardId());
            } else {
                Logger.warn(TAG, "cardInfo is null");
            }
        }
    }

    /**
     * Until the bell message has been captured, this only logs a warning and tries again on the
     * next send.
     */
    private void checkSendConstellationBellMsg() {
        if (TextUtils.equals(mFrom, "T2_ConstellationBell") && !isSendConstellationBellCard) {
            if (constellationBellMatchInfo != null && savedConstellationBellMessage != null) {
                isSendConstellationBellCard = true;
                MessageBuilder.resend(savedConstellationBellMessage);
            } else {
                Logger.warn(TAG, "constellationBellMatchInfo is null");
            }
        }
    }

    /**
     * Peers with a fan relation and users whose profile reports school authority are never
     * limited; otherwise SendLimitManager decides for chatId.
     */
    private boolean isTodaySendingLimit() {
        if (followStatus == Relation.FAN_RELATION.getValue()) {
            return false;
        }

        if (myUserInfo != null && myUserInfo.isSchoolAuthority()) {
            return false;
        }

        return SendLimitManager.INSTANCE.isLimited(chatId);
    }

    private void showTodaySendingLimitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setTitle("请先认证你的大学信息");

        builder.setMessage("由于您未完成学校认证，可发起私聊次数已达上限，请尽快完成认证开启畅聊。");
        builder.setPositiveText("去认证");
        builder.setNegativeText("再看看");
        builder.setPositiveAction(() -> {
            gotoAuthActivity();
            return null;
        });

        CommonDialog commonDialog = builder.build();
        commonDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the deep link with scheme "fire" and authority "schoolAuth".
     */
    private void gotoAuthActivity() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("fire");
        builder.authority("schoolAuth");
        DeepLinkOpener.open(this, builder.build().toString(), null);
    }

    /**
     * Levels 0 to 6 each map to their own icon; any other value shows the default icon.
     */
    @Override
    public void onMicVolumn(int volumn) {
        switch (volumn) {
            case 0: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.no);
                break;
            }
            case 1: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.np);
                break;
            }
            case 2: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.nq);
                break;
            }
            case 3: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.nr);
                break;
            }
            case 4: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.ns);
                break;
            }
            case 5: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.nu);
                break;
            }
            case 6: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.nv);
                break;
            }
            default: {
                binding.recordArea.volumeIcon.setImageResource(R.drawable.nn);
                break;
            }
        }
    }

    /**
     * The emoji and expand panels are exclusive: showing one hides the other and the keyboard,
     * then scrolls the list to the bottom.
     */
    private void showEmojiPanel() {
        binding.emojiPanel.setVisibility(View.VISIBLE);
        binding.inputBar.emojiButton.setBackgroundResource(R.drawable.o6);
        hideExpandPannel(false);
        hideKeyboard(binding.inputBar.inputEdit);
        chatFragment.scrollToBottom();
    }

    private void hideEmojiPanel(boolean isKeyboardShow) {
        binding.emojiPanel.setVisibility(View.GONE);
        binding.inputBar.emojiButton.setBackgroundResource(R.drawable.dy);
        if (isKeyboardShow) {
            showKeyboard(binding.inputBar.inputEdit);
        }
    }

    private void showExpandPannel() {
        binding.expandPanel.setVisibility(View.VISIBLE);
        hideEmojiPanel(false);
        hideKeyboard(binding.inputBar.inputEdit);
        chatFragment.scrollToBottom();
    }

    private void hideExpandPannel(boolean isKeyboardShow) {
        binding.expandPanel.setVisibility(View.GONE);
        if (isKeyboardShow) {
            showKeyboard(binding.inputBar.inputEdit);
        }
    }

    /**
     * If the last image span ends at the text end and at least 4 chars exist, the last 4 chars are
     * removed as one emoji token; otherwise one char is removed. For example, "hi" plus a 4-char
     * emoji has length 6 and span end 6, so 2..6 is deleted.
     */
    @Override
    public void onBackspace() {
        Editable editable = binding.inputBar.inputEdit.getEditableText();
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        if (spans != null && spans.length != 0) {
            int index = editable.getSpanEnd(spans[spans.length - 1]);
            if (index == editable.length() && editable.length() >= 4) {
                editable.delete(editable.length() - 4, editable.length());
                return;
            }
        }

        if (editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
        }
    }

    /**
     * A cursor at the very end (index equal to length) or no selection appends; any other position
     * inserts at the cursor.
     */
    @Override
    public void onEmojiPicked(SpannableString content) {
        int index = binding.inputBar.inputEdit.getSelectionStart();
        Editable editable = binding.inputBar.inputEdit.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(content);
        } else {
            editable.insert(index, content);
        }
    }

    /**
     * Opens the album right away if storage read access is granted; otherwise it asks first and
     * shows a tip on denial.
     */
    private void checkPermissionAndSelectImageFromAlbum() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            fromAlbumObserver.launch(1);
        } else {
            PermissionHelper.with(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(granted -> {
                        if (granted) {
                            fromAlbumObserver.launch(1);
                        } else {
                            PermissionUtil.showStoragePermissionTip(this);
                        }
                    });
        }
    }

    /**
     * Needs both camera and storage write permissions; the request grants or denies them together.
     */
    private void checkPermissionAndTakePhoto() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (takePhotoTempFile != null) {
                takePhotoObserver.launch(takePhotoTempFile);
            }
        } else {
            PermissionHelper.with(this)
                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(granted -> {
                        if (granted) {
                            if (takePhotoTempFile != null) {
                                takePhotoObserver.launch(takePhotoTempFile);
                            }
                        } else {
                            PermissionUtil.showCameraPermissionTip(this);
                        }
                    });
        }
    }

    /**
     * At 50 to 59 it vibrates once and shows the remaining count (53 shows 7). At 60 or more it
     * finishes the clip as if released and sets hasForceClose, so the real release only resets the
     * button.
     */
    @Override
    public void onRecordTime(int time) {
        if (time >= 60) {
            binding.timerLayout.setVisibility(View.GONE);
            finishRecordVoice(false);
            chatFragment.setVoiceRecording(mVoiceRecorder.isRecording());
            hasForceClose = true;
        } else if (time >= 50) {
            if (isVibrate) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {50, 100}; // OFF/ON/OFF/ON...
                if (vibrator != null) {
                    vibrator.vibrate(pattern, -1);
                }

                isVibrate = false;
            }

            binding.timerLayout.setVisibility(View.VISIBLE);
            binding.countdownView.setText(getString(R.string.hu, (60 - time)));
        }
    }

    /**
     * True only while a recorder exists and reports recording.
     */
    public boolean isFragmentInVoiceRecord() {
        return mVoiceRecorder != null && mVoiceRecorder.isRecording();
    }

    /**
     * Builds the report page URL with the source, the own uid and the peer uid, after flushing the
     * reporter.
     */
    private String getReportUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("from", "5");
        params.put("fromuid", String.valueOf(UserSession.getInstance().getUid()));
        params.put("touid", String.valueOf(chatId));

        Reporter.INSTANCE.flush();

        return UrlUtils.buildUrl("https://h5-static.example/live/fire/app-36369/index.html#/reason?", params);
    }

    /**
     * Stores the clicked ids for the getFriendExists observer, which opens the card or shows a
     * deleted toast.
     */
    @Override
    public void onTimeLineFriendCardClick(long ownerUid, long cardId) {
        clickCardInfo.setOwnerUid(ownerUid);
        clickCardInfo.setCardId(cardId);

        if (viewModel != null) {
            viewModel.checkFriendIsExist(cardId);
        }
    }

    /**
     * Only the last message of the list is considered, and only for bell entries; it is kept when
     * its type is 81.
     */
    @Override
    public void onConstellationBellMessageSave(@NonNull List<? extends BigoMessage> bigoMessageList) {
        if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            if (bigoMessageList.size() > 0) {
                BigoMessage message = bigoMessageList.get(bigoMessageList.size() - 1);
                if (message.msgType == 81) {
                    savedConstellationBellMessage = message;
                }
            }
        }
    }

    /**
     * Any relation notification reloads this chat's follow status; the notification content itself
     * is not inspected.
     */
    private final Callback<RelationNotify> followNotify = new Callback() {
        @Override
        public void onNotify(ProtoRequest proto) {
            RelationNotify notify = (RelationNotify) proto;
            onRelationChanged();
        }

        public void onRelationChanged() {
            initUserFollowReq();
        }
    };
}
