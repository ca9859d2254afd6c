package sg.bigo.fire.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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
import app.post.proto.GetPostLikeNumReq;
import app.post.proto.GetPostLikeNumRes;
import app.post.proto.QueryPostInfoReq;
import app.post.proto.QueryPostInfoRes;
import app.moment2.LikeInfo;
import sg.bigo.fire.broadcast.view.BroadcastCardView;
import sg.bigo.svcapi.proto.Marshallable;
import flutter.callback.UserInfoListener;
import linkd.RequestCallback;
import sg.bigo.svcapi.proto.ProtoUtils;

import app.prefs.AppPref;
import ch.AuthInfo;
import host.Device;
import host.server.Server;
import host.server.Users;
import androidx.viewpager2.widget.ViewPager2;
import sg.bigo.fire.MainActivity;
import sg.bigo.fire.R;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

    private Device device;

    /**
     * Robolectric makes the application anew for each test, in one JVM; on a device each start is
     * a new process. The monitor keeps its instance process-wide and refuses a second init.
     */
    @After
    public void endProcess() throws Exception {
        java.lang.reflect.Field apm = apm.core.Apm.class.getDeclaredField("instance");
        apm.setAccessible(true);
        apm.set(null, null);
        java.lang.reflect.Field svga = com.opensource.svgaplayer.control.SVGAManager.class.getDeclaredField("inited");
        svga.setAccessible(true);
        svga.set(null, false);
    }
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

    /** What a user the server made publishes, through the same handler the app's requests reach. */
    private static void publishAs(long uid, SeqUriMessage request) {
        byte[] packet = ProtoUtils.protoToByteBuffer(request.uri(), request).array();
        Server.get().receive(packet, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] body) {
            }

            @Override
            public void error(int code) {
                throw new AssertionError("publish refused: " + code);
            }
        });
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
        byte[][] body = new byte[1][];
        byte[] packet = ProtoUtils.protoToByteBuffer(request.uri(), request).array();
        Server.get().receive(packet, uid, false, new Server.Reply() {
            @Override
            public void response(int resUri, int seq, byte[] b) {
                body[0] = b;
            }

            @Override
            public void error(int code) {
                throw new AssertionError("refused: " + code);
            }
        });
        response.unmarshall(ByteBuffer.wrap(body[0]).order(ByteOrder.LITTLE_ENDIAN));
        return response;
    }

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

    /** J11: the main page shows the five tabs, switches between them, and two backs within 2 s move the task back. */
    @Test
    public void mainPageTabsAndDoubleBack() throws Exception {
        openMainPage("feed-j11");
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(device.show().contains("交友 | 动态 | 发布 | 消息 | 我的"));
        ViewPager2 pager = device.top().findViewById(R.id.main_view_pager);
        assertTrue(device.tap("我的"));
        assertEquals(4, pager.getCurrentItem());
        assertTrue(device.tap("动态"));
        assertEquals(1, pager.getCurrentItem());
        device.back();
        assertFalse(shadowOf(device.top()).isTaskMovedToBack());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        device.back();
        assertTrue(shadowOf(device.top()).isTaskMovedToBack());
    }

    /**
     * J12 + J17: the hot feed lists what others posted; the "+" sheet opens the moment publish
     * page, and the moment published there is listed at the top of the hot feed.
     */
    @Test
    public void momentPublishedFromThePlusSheetIsListedInTheHotFeed() throws Exception {
        Users.User classmate = Users.forAccount("feed-j17-classmate");
        publishAs(classmate.uid, moment("图书馆今晚开到十点"));
        openMainPage("feed-j17");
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
    }

    /** J19: a like on another user's post is counted for everyone; the author deletes a post and it is gone. */
    @Test
    public void likeIsCountedAndADeletedPostIsGone() throws Exception {
        Users.User classmate = Users.forAccount("feed-j19-classmate");
        Users.User self = Users.forAccount("feed-j19");
        publishAs(classmate.uid, moment("操场见"));
        publishAs(self.uid, moment("要删掉的动态"));
        openMainPage("feed-j19");
        assertTrue(device.tap("动态"));

        tapInCard("操场见", R.id.likeCount);
        GetPostLikeNumReq likes = new GetPostLikeNumReq();
        likes.getPostIds().add(1L);
        LikeInfo counted = askAs(classmate.uid, likes, new GetPostLikeNumRes()).getMapLikeNum().get(1L);
        assertEquals(1, counted.getLikeNum());
        assertEquals(0, counted.getILike());
        assertTrue(device.show().contains("1 | 操场见"));

        tapInCard("要删掉的动态", R.id.moreIcon);
        assertTrue(device.tap("删除"));
        assertTrue(device.show().contains("确定删除这条动态吗？"));
        assertTrue(device.tap("删除"));
        assertFalse(device.show().contains("要删掉的动态"));
        QueryPostInfoReq query = new QueryPostInfoReq();
        query.setPostIdList(List.of(2L));
        assertTrue(askAs(classmate.uid, query, new QueryPostInfoRes()).getPostInfoMap().isEmpty());
    }
}
