/*
 * Receives deep-link intents and passes each one on, then finishes itself. onCreate records where
 * the app was entered from. onYYCreate and onNewIntent refresh mIntent from the current intent,
 * then call handleIntent. handleIntent first feeds the URI to a shared DeepLinkRouter. When the
 * app UI is not in the foreground, or the user is not logged in, the link is cached and the main
 * or login page is opened instead. A logged-in user in the foreground has the link handled
 * directly, and an unhandled link falls back to the main page and is reported as rejected.
 * mIsNeedFinish then makes onPause close the activity.
 */
package sg.bigo.fire.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import push.GuideDialogService;

import app.stats.ViewPageTracker;

import services.ServiceLocator;

import app.log.LogFacade;

import app.router.RouteBuilder;
import app.router.SRouter;

import app.prefs.AppPref;

import app.deeplink.DeepLinkRouter;
import app.deeplink.LinkReporter;

import app.deeplink4.DeepLinkUtils;

import sg.bigo.fire.component.BaseActivity;

public final class DeepLinkWeihuiActivity extends BaseActivity {
  private static final String TAG = "DeepLinkFireActivity";

  public static final String MESSAGE = "note";
  public static final String SOCIAL = "social";
  public static final String MESSAGE_MANAGE = "messageManage";
  public static final String BIND_PHONE = "bindPhone";
  public static final String ACCOUNT_MANAGE = "accountManage";
  public static final String USER_PROFILE = "profile";
  public static final String MOMENT = "broadcast";
  public static final String MOMENT_TOPIC = "momentTopic";
  public static final String ASK_QUESTION = "askQuestion";
  public static final String ANSWER_QUESTION = "answerQuestion";
  public static final String EDIT_QUESTION = "editQuestion";
  public static final String QUESTION_BOX_DETAIL = "askQuestionDetailPage";
  public static final String QUESTION_BOX_MESSAGE = "questionBoxMessage";
  public static final String ANONYMOUS_QUESTION_BOX = "anonymousQuestionBox";
  public static final String MOMENT_PUBLISH = "momentPublish";
  public static final String MOMENT_EDIT_VOTE = "momentEditVote";
  public static final String MOMENT_CITY = "momentCity";
  public static final String IM_CARD_GROUP_CHAT = "cardGroupChat";
  public static final String IM_EDIT_GROUP_NAME = "imEditGroupName";
  public static final String MOMENT_SCHOOL = "momentSchool";
  public static final String SEARCH_PAGE = "search";
  public static final String ABOUT_PAGE = "about";
  public static final String PUBLISH_FRIENDS_CARD = "publishFriendsCard";
  public static final String MY_FRIENDS_CARD_LIST = "myFriendsCardList";
  public static final String IM_MY_GROUP_CHATS = "imMyGroupChats";
  public static final String SELECT_PAGE = "select";
  public static final String PICTURE_WALL = "pictureWall";
  public static final String OPEN_PICTURE_WALL = "openPictureWallPage";
  public static final String IM_CHAT = "imchat";
  public static final String USER_RELATION = "userRelation";
  public static final String WEBPAGE_ACTIVITY = "web";
  public static final String FRIENDS = "friends";
  public static final String PUBLISH_SOCIAL_CARD = "publishSocialCard";
  public static final String MOMENT_DETAIL = "momentDetail";
  public static final String SCHOOL_AUTH = "schoolAuth";
  public static final String MY_SOCIAL_CARD_LIST = "mySocialCardList";
  public static final String RADAR = "radar";

  public static final String MIME = "mime";

  /**
   * Created lazily on the first handleIntent and reused for later intents delivered through
   * onNewIntent.
   */
  private DeepLinkRouter mDeepLinkDispatcher;
  /**
   * Snapshot of getIntent() taken in getDeepLinkParameter. That method must run before anything
   * reads mIntent.
   */
  private Intent mIntent;

  /**
   * Set after each routed intent so that onPause finishes this activity.
   */
  private boolean mIsNeedFinish;
  private boolean mIsAlreadyLogin = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogFacade.info(TAG, "onCreate");
    ServiceLocator.get(GuideDialogService.class).isPushIntent(getIntent());
    String fromWhere = getIntent().getStringExtra("from_where");
    // Without a "from_where" extra the entry source is "3". Either way it is marked only while the
    // tracker is empty, so an earlier source is kept.
    if (fromWhere == null){
      if (ViewPageTracker.obtainInstance().isTrackEmpty())
        ViewPageTracker.obtainInstance().markEnterFrom("3");
    } else {
      if (ViewPageTracker.obtainInstance().isTrackEmpty())
        ViewPageTracker.obtainInstance().markEnterFrom(fromWhere);
    }
  }

  @Override
  public void onYYCreate() {
    super.onYYCreate();
    getDeepLinkParameter();
    // Runs after getDeepLinkParameter, because mIntent is null until that call assigns it.
    LinkReporter.reportLinkReceived(getSourceType(mIntent.getExtras()), getLinkSource(), mIntent.getData());
    handleIntent();
  }

  @Override
  public void onNewIntent(@NonNull Intent intent) {
    super.onNewIntent(intent);
    Uri uri = intent.getData();
    // A repeat of the URI already being shown is ignored so the same link is not routed twice. An
    // intent with no data is never treated as a repeat.
    if (uri != null && uri.equals(getIntent().getData())) {
      LogFacade.info(TAG, "onNewIntent duplicate uri:" + uri);
      return;
    }

    // setIntent must precede getDeepLinkParameter, since that method rereads getIntent().
    setIntent(intent);
    getDeepLinkParameter();
    handleIntent();
  }

  private void getDeepLinkParameter() {
    mIntent = getIntent();
    LogFacade.debug(TAG, "getDeepLinkParameter data:" + mIntent.getDataString());

    // The host is only logged here; routing decisions are made from the full URI.
    String linkActivity = DeepLinkUtils.getHostFromIntent(mIntent);
    LogFacade.info(TAG, "getLinkActivity:" + linkActivity);
  }

  private void getRunningStatus() {
    // Reread on every call, so handleIntent and showHomePage each see the current status.
    mIsAlreadyLogin = AppPref.getSharedInstance().getRunningStatus()
            == 2; // 判断是否已登陆
    LogFacade.info(TAG, "getRunningStatus(), mIsAlreadyLogin = "
            + mIsAlreadyLogin);
  }

  private void handleIntent() {
    ServiceLocator.get(GuideDialogService.class).reportPushClick(getIntent());

    if (mDeepLinkDispatcher == null) {
      mDeepLinkDispatcher = new DeepLinkRouter();
    }
    // Every intent reaches routeUri before the foreground and login checks.
    mDeepLinkDispatcher.routeUri(mIntent.getData());

    // For example, a count of 1 sends the link to showHomePage for caching. The early return skips
    // the direct handling path.
    if (!isUIInForeground()) {
      showHomePage();
      mIsNeedFinish = true;
      return;
    }

    getRunningStatus();

    if (mIsAlreadyLogin) {
      // A false return falls back to the main page. CLEAR_TOP with SINGLE_TOP reuses an existing
      // main instance rather than stacking a new one, and the rejection is reported with reason 1.
      if (mDeepLinkDispatcher.handleDeepLink(this, mIntent.getData(), mIntent.getExtras())) {
        LogFacade.debug(TAG, "handleIntent");
      } else {
        RouteBuilder builder = SRouter.getInstance().build("/fire/main");
        builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.navigate(this);
        LinkReporter.reportLinkRejected(getSourceType(mIntent.getExtras()), mIntent.getData(), 1);
      }
    } else {
      showHomePage();
    }

    mIsNeedFinish = true;
  }

  private void showHomePage() {
    // Only links the router accepts are cached, together with their extras. Others are reported
    // with reason 1 and dropped.
    if (mDeepLinkDispatcher.canHandle(mIntent.getData())) {
      DeepLinkUtils.cacheDeepLink(mIntent.getDataString(), mIntent.getExtras());
    } else {
      LinkReporter.reportLinkRejected(getSourceType(mIntent.getExtras()), mIntent.getData(), 1);
    }

    getRunningStatus();

    // A logged-in user goes to main with the same reuse flags as the fallback path; anyone else
    // goes to login.
    if(mIsAlreadyLogin)
    {
      RouteBuilder builder = SRouter.getInstance().build("/fire/main");
      builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      builder.navigate(this);
    }else {
      SRouter.getInstance().build("/fire/login").navigate(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Finishing happens on leaving the screen, after navigation has started. The isFinishing check
    // avoids a second finish call.
    if (mIsNeedFinish && !isFinishing()) {
      finish();
    }
  }

  @Nullable
  private String getLinkSource() {
    return DeepLinkUtils.getLinkSource(getIntent().getData());
  }

  /**
   * A null bundle or a missing "source_type" key both give 0.
   */
  public static byte getSourceType(@Nullable Bundle extra) {
    if (extra == null) {
      return 0;
    }
    return extra.getByte("source_type", (byte) 0);
  }

  private static boolean isUIInForeground() {
    // True only when sRunningActivityCount is at least 2; for example, a count of 1 returns false.
    return BaseActivity.sRunningActivityCount >= 2;
  }
}
