package sg.bigo.fire.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventCenter;
import app.moment2.MpSendPostRes;
import app.net.packet.SeqUriMessage;
import app.post.proto.SendPostReq;
import app.friendcard.proto.BatchGetFriendCardListReq;
import app.friendcard.proto.BatchGetFriendCardListRes;
import app.friendcard.proto.SendFriendCardReq;
import app.friendcard.proto.TimestampedRecord;
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo;
import app.post.proto.GetPostLikeNumReq;
import app.post.proto.GetPostLikeNumRes;
import app.post.proto.QueryPostInfoReq;
import app.post.proto.QueryPostInfoRes;
import app.moment2.LikeInfo;
import sg.bigo.fire.broadcast.view.BroadcastCardView;
import sg.bigo.fire.social.detail.SocialDetailActivity;
import sg.bigo.fire.broadcast.browse.follow.FollowBroadcastFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.router.SRouter;
import sg.bigo.svcapi.proto.Marshallable;
import flutter.callback.UserInfoListener;
import linkd.RequestCallback;

import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.http.HttpEndpoints;
import host.server.Server;
import host.server.Users;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import sg.bigo.fire.MainActivity;
import sg.bigo.fire.R;
import titan.TitanSdk;
import app.friendcard.proto.CardInfoMapRes;
import app.friendcard.proto.FriendCardIdsReq;
import app.moment2.InteractionNumRes;
import app.post.proto.GetInteractionNumReq;
import app.post.proto.PostLikeReq;
import app.post.proto.PostLikeRes;
import host.server.ImService;
import sg.bigo.fire.ui.picture.PicturePanelView;
import sg.bigo.fire.ui.BadgeView;
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo;
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView;
import app.resources.DateTimeHelper;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import constellation.ConstellationBellStatusReq;
import constellation.ConstellationBellStatusRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

    private Device device;
    private Users.User me;

    /** A user who signed in earlier: the client holds the uid and the cookie the server issued; then the main page. */
    private void openMainPage(String account) throws Exception {
        device = new Device(new File("target/test-screens/feed"), System.out);
        device.settle();
        me = Users.forAccount(account);
        AuthInfo.getInstance().info.uid = me.uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(me.uid);
        AppPref.getInstance().setUid(me.uid);
        AppPref.getInstance().setRunningStatus(2);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
        // the start: the splash asks for consent once, then opens the main page of a signed-in user
        device.launch(null);
        device.tap("agree");
    }

    /** A moment a user the server made publishes, through the same handler the app's requests reach; its id. */
    private static long publishAs(long uid, String content) throws Exception {
        return askAs(uid, moment(content), new MpSendPostRes()).getPostId();
    }

    private static SendPostReq moment(String content) {
        SendPostReq req = new SendPostReq();
        req.setContent(content);
        req.setAppId(93);
        return req;
    }

    /** Publishes a moment over the app's link, as the publish page's Dart side does, and gives back the answer. */
    private MpSendPostRes publishFromApp(String content) {
        List<MpSendPostRes> answer = new ArrayList<>();
        TitanSdk.getInstance().getLbsLinkd().send(moment(content), new RequestCallback<MpSendPostRes>() {
            @Override
            public void onResponse(MpSendPostRes res) {
                answer.add(res);
            }
        });
        device.settle();
        assertEquals(1, answer.size());
        return answer.get(0);
    }

    /** Asks the server as a user the server made, and reads the answer with the app's response class. */
    private static <T extends Marshallable> T askAs(long uid, SeqUriMessage request, T response) throws Exception {
        byte[] body = Server.get().ask(uid, request.uri(), request);
        response.unmarshall(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
        return response;
    }

    private static final String COURT = "http://127.0.0.1/court.jpg";

    /** Clicks a view of the feed card that shows this text. */
    private void tapInCard(String text, int viewId) {
        View card = find(device.top().getWindow().getDecorView(), text);
        while (!(card instanceof BroadcastCardView)) {
            card = (View) card.getParent();
        }
        card.findViewById(viewId).performClick();
        device.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The feed's jobs in one run of the app, as one user goes through them (the app keeps
     * process-wide state, so a second start in the same JVM is no fresh start): what other users
     * published first, then the main page.
     */
    @Test
    public void feedJobs() throws Exception {
        Users.User classmate = Users.forAccount("feed-classmate");
        Users.User stranger = Users.forAccount("feed-stranger");
        Users.User self = Users.forAccount("feed-me");
        publishAs(stranger.uid, "路人的动态");
        long liked = publishAs(classmate.uid, "图书馆今晚开到十点");
        long deleted = publishAs(self.uid, "要删掉的动态");
        SendFriendCardReq withPicture = card("周末一起打篮球", 0);
        withPicture.setContent(withPicture.getContent().replace("}", ",\"Pictures\":[{\"url\":\"" + COURT + "\",\"width\":300,\"height\":200}]}"));
        askAs(classmate.uid, withPicture, new TimestampedRecord());
        askAs(classmate.uid, card("期末复习小组", 1), new TimestampedRecord());
        // two students with birthdays; the one born in August (a Leo) has turned the bell on
        Users.User leo = Users.forAccount("feed-leo");
        student(self, "Aries", DateTimeHelper.packBirth(2003, 4, 2));
        student(leo, "Leo", DateTimeHelper.packBirth(2003, 8, 1));
        ConstellationBellStatusReq on = new ConstellationBellStatusReq();
        on.setType(1);
        askAs(leo.uid, on, new ConstellationBellStatusRes());
        openMainPage("feed-me");

        mainPageTabs();
        socialFeedListsCards();
        bellMatchesAStudentToChatWith(leo);
        socialCardActions(classmate);
        long mine = momentPublishedFromThePlusSheetIsListedInTheHotFeed();
        likeIsCountedAndADeletedPostIsGone(classmate, liked, deleted);
        shareSheetOffersTheChannels();
        followFeedListsThePostsOfFollowedUsers(classmate);
        cardPublishedFromThePlusSheetReachesOthers(classmate);
        cardDetailShowsThePublishedCard(classmate);
        interactionsShowAsRedPoints(classmate, mine);
        socialFeedRefreshesAndPages(classmate);
        doubleBackMovesTheTaskBack();
        // with the app in the back, the confirmed delete from the hot list has reached the stats collector (action 4)
        for (int i = 0; i < 60 && !reported("0102001", "4"); i++) {
            device.waitSeconds(1);
        }
        assertTrue(reported("0102001", "4"));
    }

    /** The main page shows the five tabs and switches between them. */
    private void mainPageTabs() {
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(device.show().contains("交友 | 动态 | 发布 | 消息 | 我的"));
        ViewPager2 pager = device.top().findViewById(R.id.main_view_pager);
        assertTrue(device.tap("我的"));
        assertEquals(4, pager.getCurrentItem());
        assertTrue(device.tap("交友"));
        assertEquals(0, pager.getCurrentItem());
    }

    private static void student(Users.User user, String name, int birth) {
        user.info.put("nick_name", name);
        user.info.put("avatar", "http://127.0.0.1/" + name + ".jpg");
        user.info.put("sex", "1");
        user.info.put("age", String.valueOf(birth));
        user.info.put("school_name", "First University");
        user.info.put("academy_name", "Physics");
        user.info.put("enrollment_year", "2022");
    }

    /**
     * The user turns the bell on from the social tab; the main page's timer then asks for a
     * match, which is the student whose bell is on, and the match dialog's chat button opens the
     * chat with them.
     */
    private void bellMatchesAStudentToChatWith(Users.User leo) throws Exception {
        assertTrue(device.tap("constellationBellSwitch"));
        assertTrue(device.tap("再次打开星座铃"));
        ConstellationBellStatusReq ask = new ConstellationBellStatusReq();
        ask.setType(3);
        assertEquals(1, askAs(me.uid, ask, new ConstellationBellStatusRes()).getStatus());
        // the main page's timer (10 s from its start) ends; the match dialog shows
        for (int i = 0; i < 30 && !device.show().contains("狮子座"); i++) {
            device.waitSeconds(1);
        }
        String screen = device.show();
        assertTrue(screen, screen.contains("白羊座和狮子座的契合度90%"));
        assertTrue(screen.contains("抢聊"));
        assertTrue(device.tap("chat"));
        assertEquals(leo.uid, device.top().getIntent().getLongExtra("chat_id", 0));
        assertTrue(device.show().contains("Leo"));
        assertTrue(device.tap("iv_back"));
        assertTrue(device.top() instanceof MainActivity);
    }

    /** Two backs within 2 s move the task back; the first only tells how to leave, as does one 3 s later. */
    private void doubleBackMovesTheTaskBack() {
        device.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        device.waitSeconds(3);
        int toasts = ShadowToast.shownToastCount();
        device.back();
        assertFalse(shadowOf(device.top()).isTaskMovedToBack());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        device.back();
        assertTrue(shadowOf(device.top()).isTaskMovedToBack());
    }

    /** The social tab lists the cards others published (a group card waits for members) under the online count. */
    private void socialFeedListsCards() {
        // the user scrolls through the list
        RecyclerView list = device.top().findViewById(R.id.recycleView);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            device.settle();
            seen.append(device.show());
        }
        String screen = seen.toString();
        assertTrue(screen, screen.contains("1在线"));
        assertTrue(screen.contains("周末一起打篮球"));
        assertTrue(screen.contains("期末复习小组"));
        // the group card, made just now, is open to members for a day
        assertTrue(screen, screen.contains("满6人开启"));
        assertTrue(screen, screen.matches("(?s).*剩余2[0-3] : .*"));
    }

    /**
     * The hot feed lists what others posted; the "+" sheet opens the moment publish
     * page, and the moment published there is listed at the top of the hot feed.
     */
    private long momentPublishedFromThePlusSheetIsListedInTheHotFeed() {
        assertTrue(device.tap("动态"));
        assertTrue(device.show().contains("图书馆今晚开到十点"));

        assertTrue(device.tap("发布"));
        assertTrue(device.tap("post_broadcast_click_area"));
        assertEquals("flutter://page/momentPublish", device.top().getIntent().getStringExtra("uri"));
        // the publish page's Dart side sends the post, then tells the native side it was published
        MpSendPostRes sent = publishFromApp("第一次发动态");
        assertEquals(200, sent.getResCode());
        Map<String, Object> event = new HashMap<>();
        event.put("post_id", String.valueOf(sent.getPostId()));
        event.put("update_type", 0);
        event.put("is_from_publish_page", 1);
        EventCenter.getService(UserInfoListener.class).onUserInfoLoaded(event);
        device.back();
        String screen = device.show();
        assertTrue(screen, screen.contains("第一次发动态"));
        assertTrue(screen.indexOf("第一次发动态") < screen.indexOf("图书馆今晚开到十点"));
        return sent.getPostId();
    }

    /** The social tab's card that shows this text, scrolled into view. */
    private SocialCardView socialCard(String text) {
        assertTrue(device.tap("交友"));
        RecyclerView list = device.top().findViewById(R.id.recycleView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            device.settle();
            View v = find(list, text);
            while (v != null && !(v instanceof SocialCardView)) {
                v = (View) v.getParent();
            }
            if (v != null) {
                return (SocialCardView) v;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    /** The card's picture panel. */
    private static PicturePanelView panel(View v) {
        if (v instanceof PicturePanelView) {
            return (PicturePanelView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PicturePanelView found = panel(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under this one that takes clicks. */
    private static View clickableIn(View v) {
        if (v != v.getRootView() && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickableIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long cardId(SocialCardView card) {
        FriendsInfo info = ReflectionHelpers.getField(card, "friendsInfo");
        return info.getCardInfoEx().getCardId();
    }

    private void click(View v) {
        v.performClick();
        device.settle();
    }

    /**
     * A single card's picture opens in the preview; its chat is grabbed (its chat opens, and the server keeps it grabbed), its
     * owner's profile and the report page open from it; the user joins a group card's chat.
     */
    private void socialCardActions(Users.User classmate) throws Exception {
        SocialCardView single = socialCard("周末一起打篮球");
        long singleId = cardId(single);
        click(clickableIn(panel(single)));
        assertEquals(List.of(COURT), device.top().getIntent().getStringArrayListExtra("extra_picture_list"));
        device.back();
        single = socialCard("周末一起打篮球");
        // its 120 s to grab the chat are running
        assertTrue(((TextView) single.findViewById(R.id.tvChat)).getText().toString().matches("抢聊 1[01][0-9]s"));
        click(single.findViewById(R.id.chatOne2One));
        assertEquals(classmate.uid, device.top().getIntent().getLongExtra("chat_id", 0));
        assertTrue(device.tap("iv_back"));
        FriendCardIdsReq ids = new FriendCardIdsReq();
        ids.uids = List.of(singleId);
        assertEquals("1", askAs(me.uid, ids, new CardInfoMapRes()).cardInfos.get(singleId).getExtraMap().get("chat_status"));

        click(socialCard("周末一起打篮球").findViewById(R.id.avatar));
        assertEquals(classmate.uid, device.top().getIntent().getLongExtra("ownerUid", 0));
        device.back();
        assertTrue(device.top() instanceof MainActivity);

        click(socialCard("周末一起打篮球").findViewById(R.id.report));
        assertTrue(device.tap("举报"));
        String url = device.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("touid=" + classmate.uid) && url.contains("cardid=" + singleId));
        // the report page, from the card's own host
        assertTrue(device.show(), device.show().contains("Report"));
        for (int i = 0; i < 3 && !(device.top() instanceof MainActivity); i++) {
            device.back();
        }
        assertTrue(device.top() instanceof MainActivity);

        SocialCardView group = socialCard("期末复习小组");
        long groupId = cardId(group);
        click(group.findViewById(R.id.btnJoinGroup));
        assertTrue(ImService.get().members(groupId).contains(me.uid));
        // the card waits for more members to open its chat
        assertTrue(find(socialCard("期末复习小组"), "待开启") != null);
    }

    /** The text of the shown views with this id (a badge's drawn label). */
    private List<String> shownTexts(int id) {
        List<String> texts = new ArrayList<>();
        collectShown(device.top().getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collectShown(View v, int id, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id && v instanceof BadgeView) {
            texts.add(((BadgeView) v).badgeText);
        } else if (v.getId() == id && v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * Another user's like on the user's post is an unread interaction: back on the main
     * page, the moment tab and the notification entry show 1; the notification page lists it,
     * and both badges go. A like taken back leaves the list when the page is pulled.
     */
    private void interactionsShowAsRedPoints(Users.User classmate, long mine) throws Exception {
        PostLikeReq like = new PostLikeReq();
        like.setObjId(mine);
        like.setOp(1);
        askAs(classmate.uid, like, new PostLikeRes());
        assertTrue(device.tap("动态"));
        // the user goes to the publish page and comes back
        assertTrue(device.tap("发布"));
        assertTrue(device.tap("post_broadcast_click_area"));
        device.back();
        for (int i = 0; i < 50 && !shownTexts(R.id.notificationCount).contains("1"); i++) {
            device.settle();
        }
        assertEquals(List.of("1"), shownTexts(R.id.notificationCount));
        assertEquals(List.of("1"), shownTexts(R.id.main_tab_badge));

        assertTrue(device.tap("notificationMessage"));
        GetInteractionNumReq unread = new GetInteractionNumReq();
        InteractionNumRes counted = askAs(me.uid, unread, new InteractionNumRes());
        assertEquals(1, counted.getInteractionAllNum());
        assertEquals(0, counted.getInteractionNotReadNum());
        // the classmate takes the like back: the page, pulled again, no longer lists it
        assertTrue(device.show().contains("赞了你的动态"));
        like.setOp(0);
        askAs(classmate.uid, like, new PostLikeRes());
        assertTrue(device.pull("swipeRefreshLayout"));
        assertFalse(device.show().contains("赞了你的动态"));
        device.back();
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(shownTexts(R.id.notificationCount).isEmpty());
        assertTrue(shownTexts(R.id.main_tab_badge).isEmpty());
    }

    /** A like on another user's post is counted for everyone; the author deletes a post and it is gone. */
    private void likeIsCountedAndADeletedPostIsGone(Users.User classmate, long liked, long deleted) throws Exception {
        tapInCard("图书馆今晚开到十点", R.id.likeCount);
        GetPostLikeNumReq likes = new GetPostLikeNumReq();
        likes.getPostIds().add(liked);
        LikeInfo counted = askAs(classmate.uid, likes, new GetPostLikeNumRes()).getMapLikeNum().get(liked);
        assertEquals(1, counted.getLikeNum());
        assertEquals(0, counted.getILike());
        View card = find(device.top().getWindow().getDecorView(), "图书馆今晚开到十点");
        while (!(card instanceof BroadcastCardView)) {
            card = (View) card.getParent();
        }
        assertEquals("1", ((TextView) card.findViewById(R.id.likeCount)).getText().toString());

        tapInCard("要删掉的动态", R.id.moreIcon);
        assertTrue(device.tap("删除"));
        assertTrue(device.show().contains("确定删除这条动态吗？"));
        assertTrue(device.tap("删除"));
        assertFalse(device.show().contains("要删掉的动态"));
        QueryPostInfoReq query = new QueryPostInfoReq();
        query.setPostIdList(List.of(deleted));
        assertTrue(askAs(classmate.uid, query, new QueryPostInfoRes()).getPostInfoMap().isEmpty());
    }

    /** Whether the stats collector received this event with this action. */
    private static boolean reported(String eventId, String action) {
        for (BigoCommonEvent e : HttpEndpoints.statEvents()) {
            if (eventId.equals(e.event_id) && action.equals(e.event_info.get("action"))) {
                return true;
            }
        }
        return false;
    }

    /** A post's share sheet offers four channels by name; cancel closes it. */
    private void shareSheetOffersTheChannels() {
        tapInCard("图书馆今晚开到十点", R.id.shareIcon);
        String screen = device.show();
        assertTrue(screen, screen.contains("微信好友 | 朋友圈 | QQ好友 | QQ空间 | 取消"));
        assertTrue(device.tap("tv_cancel"));
        assertFalse(device.show().contains("微信好友"));
    }

    /** Following a post's author from the card menu puts their posts, and only theirs, in the follow feed. */
    private void followFeedListsThePostsOfFollowedUsers(Users.User classmate) {
        tapInCard("图书馆今晚开到十点", R.id.moreIcon);
        assertTrue(device.tap("关注"));
        // the moment tab's "关注" page
        View tab = find(device.top().findViewById(R.id.common_tab_layout), "关注");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        device.settle();
        ViewPager2 moments = device.top().findViewById(R.id.broadcast_view_page);
        assertEquals(1, moments.getCurrentItem());
        View followPage = null;
        for (Fragment page : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment tabPage : page.getChildFragmentManager().getFragments()) {
                for (Fragment f : tabPage.getChildFragmentManager().getFragments()) {
                    if (f instanceof FollowBroadcastFragment) {
                        followPage = f.getView();
                    }
                }
            }
        }
        assertTrue(find(followPage, "图书馆今晚开到十点") != null);
        assertTrue(find(followPage, "路人的动态") == null);
    }

    private static SendFriendCardReq card(String aboutMe, int type) {
        SendFriendCardReq req = new SendFriendCardReq();
        req.setContent("{\"AboutMe\":\"" + aboutMe + "\",\"AboutOther\":\"\",\"Type\":" + type + "}");
        return req;
    }

    /**
     * A pull at the top of the social feed asks for it again (cards published since show,
     * newest first, a page of 20); a push at its end asks for the next page.
     */
    private void socialFeedRefreshesAndPages(Users.User classmate) throws Exception {
        for (int i = 0; i < 24; i++) {
            askAs(classmate.uid, card("第" + i + "张卡片", 0), new TimestampedRecord());
        }
        assertFalse(cardListed("第23张卡片"));
        RecyclerView list = device.top().findViewById(R.id.recycleView);
        list.scrollToPosition(0);
        device.settle();
        assertTrue(device.pull("recycleView"));
        assertTrue(cardListed("第23张卡片"));
        assertTrue(cardListed("第4张卡片"));
        assertFalse(cardListed("第3张卡片"));
        assertTrue(device.scroll("recycleView"));
        assertTrue(cardListed("第0张卡片"));
    }

    /** Whether the social feed holds a card that shows this text. */
    private boolean cardListed(String text) {
        try {
            socialCard(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** A group card published from the "+" sheet reaches others' social feeds. */
    private void cardPublishedFromThePlusSheetReachesOthers(Users.User classmate) throws Exception {
        assertTrue(device.tap("发布"));
        assertTrue(device.tap("post_card_group_click_area"));
        assertEquals("flutter://page/publishSocialCard", device.top().getIntent().getStringExtra("uri"));
        assertEquals("1", device.top().getIntent().getBundleExtra("params").getString("cardType"));
        // the card page's Dart side sends the card
        List<TimestampedRecord> answer = new ArrayList<>();
        TitanSdk.getInstance().getLbsLinkd().send(card("新生群，来聊天", 1), new RequestCallback<TimestampedRecord>() {
            @Override
            public void onResponse(TimestampedRecord res) {
                answer.add(res);
            }
        });
        device.settle();
        assertEquals(200, answer.get(0).type);
        device.back();
        BatchGetFriendCardListReq feed = new BatchGetFriendCardListReq();
        feed.count = 20;
        BatchGetFriendCardListRes theirs = askAs(classmate.uid, feed, new BatchGetFriendCardListRes());
        assertTrue(theirs.friendCardInfos.stream().anyMatch(f -> f.uid == me.uid));
    }

    /** The card detail route shows the card its owner published. */
    private void cardDetailShowsThePublishedCard(Users.User owner) throws Exception {
        BatchGetFriendCardListReq feed = new BatchGetFriendCardListReq();
        feed.count = 20;
        long cardId = 0;
        for (FriendCardFeedInfo f : askAs(Users.forAccount("feed-stranger").uid, feed, new BatchGetFriendCardListRes()).friendCardInfos) {
            if (f.uid == owner.uid) {
                cardId = f.cardId;
            }
        }
        SRouter.getInstance().build("/fire/socialcard/detail")
                .withInt("fromWhere", 1).withLong("ownerUid", owner.uid).withLong("cardId", cardId)
                .navigate(device.top());
        device.settle();
        assertTrue(device.top() instanceof SocialDetailActivity);
        // from a chat the card opens folded; a tap unfolds it
        assertTrue(device.tap("cardRoot"));
        String screen = device.show();
        assertTrue(screen, screen.contains("周末一起打篮球") || screen.contains("期末复习小组"));
        device.back();
        assertTrue(device.top() instanceof MainActivity);
    }
}
