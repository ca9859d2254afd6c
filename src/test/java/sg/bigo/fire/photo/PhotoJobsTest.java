package sg.bigo.fire.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.prefs.AppPref;
import app.router.SRouter;
import ch.AuthInfo;
import host.Device;
import host.server.Server;
import host.server.Users;
import app.layout.TimestampedItem;
import host.server.PhotoService;
import listener.longclick.MyPhotoImageItem;
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity;
import sg.bigo.fire.photowall.myphoto.MyPhotoActivity;
import sg.bigo.fire.photowall.myphoto.delete.MyPhotoDeleteActivity;
import sg.bigo.fire.photowall.otherphoto.mark.OtherPhotoMarkActivity;
import sg.bigo.fire.photowall.share.GenSharePosterActivity;
import sg.bigo.fire.photowall.myphoto.preview.MyPhotoPreviewActivity;
import sg.bigo.fire.photowallserviceapi.PhotoInfo;
import titan.TitanSdk;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    private Device device;
    private long uid;

    /** A user who signed in earlier: the client holds the cookie the server issued, and the link is up. */
    @Before
    public void signIn() throws Exception {
        device = new Device(new File("target/test-screens/photo"), System.out);
        device.settle();
        Users.User me = Users.forAccount("photo-owner");
        uid = me.uid;
        // a student whose school is known: only they may put photos on the wall
        me.info.put("school_id", "1");
        me.info.put("school_name", "First University");
        AuthInfo.getInstance().info.uid = uid;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(uid);
        AppPref.Companion.getInstance().setUid(uid);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
        // the user allowed the app storage and camera access before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Lets the app run until the condition holds, for at most the given seconds. */
    private void waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            device.waitSeconds(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open(String route) {
        SRouter.getInstance().build(route).withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
    }

    /** A picture a user of the server published, fetched back from its URL. */
    private static Bitmap fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private List<TimestampedItem> myPhotos() {
        return ((MyPhotoActivity) device.top()).getMViewModel().getPhotoList().getValue();
    }

    /** A picture from the album is cropped, published, uploaded over HTTP and listed. */
    @Test
    public void aPhotoPickedFromTheAlbumIsUploadedPublishedAndListed() throws Exception {
        device.takePicture(640, 480, Color.RED);
        open("/fire/myphoto");
        assertTrue(device.top() instanceof MyPhotoActivity);
        assertTrue(device.tap("frame_add"));
        assertTrue(device.tap("tv_select_from_album"));
        assertTrue(device.tap("picture_check"));
        assertTrue(device.tap("done_text"));
        assertTrue(device.tap("clip_image_save"));
        assertTrue(device.tap("btn_publish"));
        assertTrue(device.top() instanceof MyPhotoActivity);
        waitFor(() -> myPhotos() != null && !myPhotos().isEmpty() && myPhotos().get(0) instanceof MyPhotoImageItem, 20);
        List<TimestampedItem> items = myPhotos();
        assertEquals(1, items.size());
        PhotoInfo photo = ((MyPhotoImageItem) items.get(0)).getPhotoInfo();
        assertEquals(uid, photo.getBaseInfo().getPhotoOwner());
        // the server keeps the upload: the cropped red picture comes back from its URL
        Bitmap uploaded = fetch(photo.getBaseInfo().getPhotoUrl());
        assertEquals(photo.getBaseInfo().getPhotoWidth(), uploaded.getWidth());
        int pixel = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        // a long press opens the delete page; the deleted photo leaves the list
        for (int i = 0; i < 3 && !(device.top() instanceof MyPhotoDeleteActivity); i++) {
            assertTrue(device.longPress("0.0"));
        }
        assertTrue(device.tap("iv_delete"));
        assertTrue(device.tap("删除"));
        waitFor(() -> device.top() instanceof MyPhotoActivity
                && Boolean.TRUE.equals(((MyPhotoActivity) device.top()).getMViewModel().getEmptyState().getValue()), 10);
    }

    /** A large noisy picture still goes up within the photo wall's 1200 KB: past the quality floor it is scaled down. */
    @Test
    @Config(instrumentedPackages = "sandbox.j44")
    public void aLargeNoisyPictureIsCompressedUnderTheLimit() throws Exception {
        Bitmap noise = Bitmap.createBitmap(3200, 2400, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[noise.getWidth() * noise.getHeight()];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, noise.getWidth(), 0, 0, noise.getWidth(), noise.getHeight());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noise.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(picture.length() > 1200 * 1024);
        // the photo wall's compression step (ImageUploadServiceImpl: 1200 KB, quality down to 70)
        File compressed = new File(new imageprocess.ImageCompressProcessor(1200, 70).process(picture.getPath(), picture.getPath()));
        assertTrue(compressed.length() + " bytes", compressed.length() > 0 && compressed.length() <= 1200 * 1024);
        assertTrue(BitmapFactory.decodeFile(compressed.getPath()).getWidth() > 0);
    }

    /** Signs the client in as another user (a new login on this device). */
    private void signInAs(long user) {
        TitanSdk.getInstance().getLbsLinkd().disconnect();
        device.settle();
        AuthInfo.getInstance().info.uid = user;
        AuthInfo.getInstance().info.cookie = Server.get().issueCookie(user);
        AppPref.Companion.getInstance().setUid(user);
        TitanSdk.getInstance().getLbsLinkd().reconnect();
        device.settle();
    }

    /** Another user's photo is on the wall; a like and a score given there reach its owner. */
    @Test
    @Config(instrumentedPackages = "sandbox.j37") // its own sandbox: the app starts as in a new process
    public void aScoreGivenOnTheWallReachesThePhotoOwner() throws Exception {
        long peer = openTheWallOnTwoPhotosOfAPeer();
        String wall = device.show();
        assertTrue(wall, wall.contains("btn_score_eight") && !wall.contains("guide_view"));
        assertTrue(device.tap("btn_like"));
        assertTrue(device.tap("btn_score_eight"));
        // the like and the score reach the server before this client signs in as the owner: a request
        // still on its way when the link goes down is sent after the next sign-in, as the owner
        waitFor(() -> likesAndMarks(peer) == 2, 20);

        // the owner's photo notifications: the like and the score 8
        signInAs(peer);
        open("/fire/photomessage");
        // a score row and a like row, each with the photo, which opens its preview
        waitFor(() -> device.show().contains("8.0") && device.show().split("iv_photo", -1).length - 1 == 2, 10);
        assertTrue(device.tap("iv_photo"));
        assertTrue(device.top() instanceof MyPhotoPreviewActivity);
    }

    /**
     * A wall link (as the app shares it) opens the wall with its photo first; 跳过 (ignore)
     * sends that card away, and the next score goes to the next card.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j37link")
    public void aWallLinkShowsItsPhotoFirstAndAnIgnoredCardLeaves() throws Exception {
        long peer = Users.forAccount("photo-peer").uid;
        long other = PhotoService.publishAs(peer, jpeg(300, 400, Color.BLUE), 300, 400).getBaseInfo().getPhotoId();
        long linked = PhotoService.publishAs(peer, jpeg(300, 400, Color.GREEN), 300, 400).getBaseInfo().getPhotoId();
        PhotoService.publishAs(peer, jpeg(300, 400, Color.RED), 300, 400);
        // the link, as a shared post's jump link opens it in the app
        open("/fire/myphoto");
        app.deeplink.DeepLinkHelper.dispatch(device.top(), "fire://pictureWall?picId=" + linked + "&picOwnerUid=" + peer, null);
        device.settle();
        waitFor(() -> device.show().contains("btn_like") || device.show().contains("guide_view"), 20);
        for (int i = 0; i < 4 && device.show().contains("guide_view"); i++) {
            device.tap("guide_view");
        }
        sg.bigo.fire.photowall.main.PhotoWallViewModel wall = new androidx.lifecycle.ViewModelProvider(
                ((androidx.fragment.app.FragmentActivity) device.top()).getSupportFragmentManager().getFragments().get(0))
                .get(sg.bigo.fire.photowall.main.PhotoWallViewModel.class);
        assertEquals(linked, wall.getFirstCard().getPhotoWallId());
        assertTrue(device.tap("btn_cancel"));
        waitFor(() -> wall.getFirstCard() != null && wall.getFirstCard().getPhotoWallId() != linked, 5);
        long next = wall.getFirstCard().getPhotoWallId();
        assertTrue(device.tap("btn_score_eight"));
        waitFor(() -> "8".equals(markSeenBy(next)), 10);
        assertEquals("0", markSeenBy(linked));
        assertTrue(next == other || markSeenBy(other) == null);
    }

    /** The card left after the one before it is skipped shows whole, not faded as the back card it was. */
    @Test
    @Config(instrumentedPackages = "sandbox.j37last")
    public void theCardLeftAfterASkipIsNotFaded() throws Exception {
        openTheWallOnTwoPhotosOfAPeer();
        androidx.recyclerview.widget.RecyclerView cards = device.top().findViewById(sg.bigo.fire.R.id.recyclerView);
        // two photos, then the wall's last card (no more photos)
        for (int left = 2; left >= 1; left--) {
            assertTrue(device.tap("btn_cancel"));
            int count = left;
            waitFor(() -> cards.getAdapter().getItemCount() == count, 10);
        }
        // its hint comes once the wall has asked for more and got none
        waitFor(() -> device.show().contains("暂时没有更多照片了"), 10);
        assertEquals(1, cards.getChildCount());
        assertEquals(1f, cards.getChildAt(0).getAlpha(), 0f);
    }

    /** Opens the wall on two photos of a peer, past the first visit's guide; returns the peer's uid. */
    private long openTheWallOnTwoPhotosOfAPeer() throws Exception {
        long peer = Users.forAccount("photo-peer").uid;
        PhotoService.publishAs(peer, jpeg(300, 400, Color.BLUE), 300, 400);
        PhotoService.publishAs(peer, jpeg(300, 400, Color.GREEN), 300, 400);
        open("/fire/photowall");
        // the cards come in on the device's clock
        waitFor(() -> device.show().contains("btn_like") || device.show().contains("guide_view"), 20);
        // the first visit shows the guide, four steps
        for (int i = 0; i < 4 && device.show().contains("guide_view"); i++) {
            device.tap("guide_view");
        }
        return peer;
    }

    /** The viewer's own mark on a photo as the server shows it to them ("0" ignored, else the score), or null. */
    private String markSeenBy(long photoId) {
        photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsReq req = new photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsReq();
        req.setQueryPhotoIds(new java.util.ArrayList<>(List.of(photoId)));
        return askAs(uid, req, new photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsRes()).getInfos().get(photoId)
                .getReserved().get("alreadyMarked");
    }

    /** Another user's photos are listed; one is liked and scored on its mark page, and the like shows in the list. */
    @Test
    @Config(instrumentedPackages = "sandbox.j39")
    public void anotherUsersPhotoIsLikedAndScored() throws Exception {
        long peer = Users.forAccount("photo-peer").uid;
        long photoId = PhotoService.publishAs(peer, jpeg(300, 400, Color.BLUE), 300, 400).getBaseInfo().getPhotoId();
        SRouter.getInstance().build("/fire/otherphoto").withLong("extra_uid", peer)
                .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        assertTrue(device.show().contains("OtherPhotoActivity"));
        // a tap on the photo opens its mark page (the tap needs the owner's profile, which the
        // profile service answers; here the page is opened as the tap does)
        OtherPhotoMarkActivity.Companion.start(device.top(), photoId);
        device.settle();
        assertTrue(device.top() instanceof OtherPhotoMarkActivity);
        assertTrue(device.tap("likeButton"));
        assertTrue(device.tap("btn_score_nine"));
        device.waitSeconds(2);
        assertTrue(device.show().contains("1人打过分"));
        device.back();
        waitFor(() -> device.show().contains("1人喜欢"), 10);
    }

    /** A photo's preview draws the picture (the app's Fresco pipeline fetches and decodes it). */
    @Test
    @Config(instrumentedPackages = "sandbox.j40draw")
    public void aPhotosPreviewDrawsThePicture() throws Exception {
        String url = PhotoService.publishAs(uid, jpeg(300, 400, Color.BLUE), 300, 400).getBaseInfo().getPhotoUrl();
        SRouter.getInstance().build("/fire/myphotopreview").withString(MyPhotoPreviewActivity.EXTRA_PHOTO_URL, url)
                .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        android.view.View image = device.top().findViewById(sg.bigo.fire.R.id.iv);
        waitFor(() -> {
            Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            image.draw(new android.graphics.Canvas(drawn));
            int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
        }, 20);
    }

    /** A picture shown full screen is saved to the gallery from its long-press menu. */
    @Test
    @Config(instrumentedPackages = "sandbox.j43")
    public void aPreviewedPictureIsSavedToTheGallery() throws Exception {
        long peer = Users.forAccount("photo-peer").uid;
        String url = PhotoService.publishAs(peer, jpeg(300, 400, Color.BLUE), 300, 400).getBaseInfo().getPhotoUrl();
        // as the profile header opens a picture (ImagePreviewActivity.startPreview, source 3)
        app.router.RouteBuilder route = SRouter.getInstance().build("/fire/image/preview")
                .withInt(ImagePreviewActivity.EXTRA_SOURCE, 3).withInt(ImagePreviewActivity.EXTRA_ALBUM_INDEX, 0)
                .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        route.getIntent().putStringArrayListExtra(ImagePreviewActivity.EXTRA_PICTURE_LIST, new java.util.ArrayList<>(List.of(url)));
        route.getIntent().putStringArrayListExtra(ImagePreviewActivity.EXTRA_THUMB_PICTURE_LIST, new java.util.ArrayList<>(List.of(url)));
        route.getIntent().putStringArrayListExtra(ImagePreviewActivity.EXTRA_MIME_TYPE_LIST, new java.util.ArrayList<>(List.of("image/jpeg")));
        route.navigate(RuntimeEnvironment.getApplication());
        device.settle();
        assertTrue(device.top() instanceof ImagePreviewActivity);
        assertTrue(device.longPress("iv_image"));
        assertTrue(device.tap("保存图片"));
        // the picture is a row of the gallery
        waitFor(() -> galleryRows().size() == 1, 10);
        Bitmap saved;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(galleryRows().get(0))) {
            saved = BitmapFactory.decodeStream(in);
        }
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    /** A picture taken with the camera is cropped; "pick again" goes back to the camera, then it is published. */
    @Test
    @Config(instrumentedPackages = "sandbox.j42")
    public void aCameraPictureIsCroppedAndPublished() throws Exception {
        open("/fire/myphoto");
        assertTrue(device.tap("frame_add"));
        assertTrue(device.tap("tv_take_photo"));
        assertTrue(device.tap("clip_image_save"));
        // "pick again" goes back to the camera, whose new picture is cropped again
        assertTrue(device.tap("tv_publish_delete"));
        assertTrue(device.tap("clip_image_save"));
        assertTrue(device.tap("btn_publish"));
        waitFor(() -> myPhotos() != null && !myPhotos().isEmpty() && myPhotos().get(0) instanceof MyPhotoImageItem, 20);
        Bitmap uploaded = fetch(((MyPhotoImageItem) myPhotos().get(0)).getPhotoInfo().getBaseInfo().getPhotoUrl());
        int pixel = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    /**
     * My photo's share dialog offers its channels (no report on one's own photo) and opens the
     * poster, whose save puts the poster in the gallery with a QR code of the photo's share link.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.j41")
    public void myPhotosPosterIsSavedToTheGalleryWithItsShareLink() throws Exception {
        long photoId = PhotoService.publishAs(uid, jpeg(300, 400, Color.RED), 300, 400).getBaseInfo().getPhotoId();
        open("/fire/myphoto");
        waitFor(() -> myPhotos() != null && !myPhotos().isEmpty(), 10);
        assertTrue(device.tap("0.0"));
        String dialog = device.show();
        assertTrue(dialog, dialog.contains("分享到动态") && !dialog.contains("举报"));
        // this device has no WeChat app: the share says so, and the dialog stays
        assertTrue(device.tap("微信好友"));
        waitFor(() -> "未安装微信".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(device.tap("生成海报"));
        assertTrue(device.top() instanceof GenSharePosterActivity);
        assertTrue(device.tap("btn_save"));
        // the poster is a row of the gallery, written while the save runs: read once its QR code can be read
        String[] link = new String[1];
        waitFor(() -> galleryRows().size() == 1 && (link[0] = qrCode(galleryRows().get(0))) != null, 10);
        assertEquals("https://h5-static.example/live/fire/app-36197/index.html?id=" + photoId + "&uid=" + uid, link[0]);
        // and the save says so
        String saved = RuntimeEnvironment.getApplication().getString(sg.bigo.fire.R.string.t2);
        waitFor(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
    }

    /** The pictures of the device's gallery (its media store). */
    private static List<android.net.Uri> galleryRows() {
        List<android.net.Uri> rows = new java.util.ArrayList<>();
        android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                images, new String[]{android.provider.MediaStore.Images.Media._ID}, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(android.content.ContentUris.withAppendedId(images, c.getLong(0)));
            }
        }
        return rows;
    }

    /** My photo shared to the feed is posted as my moment, with the photo and a link back to it on the wall. */
    @Test
    @Config(instrumentedPackages = "sandbox.j41feed")
    public void myPhotoSharedToTheFeedIsListedAmongMyPosts() throws Exception {
        PhotoInfo photo = PhotoService.publishAs(uid, jpeg(300, 400, Color.RED), 300, 400);
        open("/fire/myphoto");
        waitFor(() -> myPhotos() != null && !myPhotos().isEmpty(), 10);
        assertTrue(device.tap("0.0"));
        assertTrue(device.tap("分享到动态"));
        String posted = RuntimeEnvironment.getApplication().getString(sg.bigo.fire.R.string.photowall_share_broadcast_success);
        waitFor(() -> posted.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10);
        // another user lists this user's posts
        app.post.proto.QueryUserPostListReq list = new app.post.proto.QueryUserPostListReq();
        list.setUid(uid);
        list.setSize(10);
        List<app.moment2.MpPostInfo> posts = askAs(Users.forAccount("photo-peer").uid, list,
                new app.post.proto.QueryUserPostListRes()).getPostInfos();
        assertEquals(1, posts.size());
        assertEquals(photo.getBaseInfo().getPhotoUrl(), posts.get(0).getResource().get(0).getUrl());
        assertEquals("fire://pictureWall?picId=" + photo.getBaseInfo().getPhotoId() + "&picOwnerUid=" + uid,
                posts.get(0).getPostTag().get(0).getExtraMap().get("jump_deeplink"));
    }

    /** Another user's photo is reported from its share dialog: the report page opens for that photo and its owner. */
    @Test
    @Config(instrumentedPackages = "sandbox.j41report")
    public void anotherUsersPhotoIsReportedFromItsShareDialog() throws Exception {
        long peer = Users.forAccount("photo-peer").uid;
        long photoId = PhotoService.publishAs(peer, jpeg(300, 400, Color.BLUE), 300, 400).getBaseInfo().getPhotoId();
        SRouter.getInstance().build("/fire/otherphoto").withLong("extra_uid", peer)
                .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).navigate(RuntimeEnvironment.getApplication());
        device.settle();
        OtherPhotoMarkActivity.Companion.start(device.top(), photoId);
        device.settle();
        assertTrue(device.tap("moreButton"));
        assertTrue(device.tap("举报"));
        assertTrue(device.top() instanceof sg.bigo.fire.nimbus.web.NimbusActivity);
        assertEquals("https://h5-static.example/live/fire/app-36369/index.html#/reason?from=2&fromuid=" + uid
                + "&touid=" + peer + "&photoid=" + photoId, device.top().getIntent().getStringExtra("url"));
        // the H5 site's report page is loaded
        android.webkit.WebView web = findWebView(device.top().getWindow().getDecorView());
        waitFor(() -> "Report".equals(web.getTitle()), 10);
    }

    private static android.webkit.WebView findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The likes and scores the server holds on the user's photos, as the user lists them. */
    private static long likesAndMarks(long owner) {
        photowall.PhotoWallGetUserPhotoInfoByUidReq mine = new photowall.PhotoWallGetUserPhotoInfoByUidReq();
        mine.setQueryUid(owner);
        mine.setCount(PhotoService.MAX_PHOTOS);
        long count = 0;
        for (PhotoInfo photo : askAs(owner, mine, new photowall.PhotoWallGetUserPhotoInfoByUidRes()).getPhotoInfos()) {
            count += photo.getLikeNum() + photo.getMarkNum();
        }
        return count;
    }

    /** Asks the server as one of its users, and reads the answer with the app's response class. */
    private static <T extends sg.bigo.svcapi.proto.Marshallable> T askAs(long user, app.net.packet.SeqUriMessage request, T response) {
        byte[] body = Server.get().ask(user, request.uri(), request);
        try {
            response.unmarshall(java.nio.ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN));
        } catch (sg.bigo.svcapi.proto.InvalidProtocolData e) {
            throw new AssertionError(e);
        }
        return response;
    }

    /** The text of the QR code in the picture, or null while none can be read there. */
    private static String qrCode(android.net.Uri picture) {
        Bitmap bitmap;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    /** The server keeps at most MAX_PHOTOS photos a user: adding one more tells the user so, and opens no picker. */
    @Test
    @Config(instrumentedPackages = "sandbox.limit")
    public void addingBeyondTheUploadLimitIsRefused() throws Exception {
        byte[] picture = jpeg(200, 200, Color.RED);
        for (int i = 0; i < PhotoService.MAX_PHOTOS; i++) {
            PhotoService.publishAs(uid, picture, 200, 200);
        }
        open("/fire/myphoto");
        waitFor(() -> myPhotos() != null && myPhotos().size() == 10, 10);
        assertTrue(device.tap("btn_float_add"));
        assertEquals(RuntimeEnvironment.getApplication().getString(sg.bigo.fire.R.string.photo_upload_limit),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!device.show().contains("tv_select_from_album"));
    }

    /** An upload the file service refuses (no upload token: 403) gives no result and hands its connection back. */
    @Test
    @Config(instrumentedPackages = "sandbox.refused")
    public void aRefusedUploadHandsItsConnectionBack() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "refused.jpg");
        java.nio.file.Files.write(picture.toPath(), jpeg(200, 200, Color.RED));
        app.upload4.HttpUploadChannel channel = new app.upload4.HttpUploadChannel();
        okhttp3.ConnectionPool pool = new okhttp3.ConnectionPool();
        channel.setHttpClient(channel.getHttpClient().newBuilder().connectionPool(pool).build());
        okhttp3.Request request = new upload.ImageUploadConfig().createRequest(picture.getPath(), java.util.Map.of("Authorization", ""));
        assertEquals(null, channel.upload(request));
        assertTrue(pool.connectionCount() + " connections, " + pool.idleConnectionCount() + " idle",
                pool.connectionCount() == pool.idleConnectionCount());
    }
}
