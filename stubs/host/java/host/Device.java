/*
 * Stand-in for the Android device and its launcher (there is none on this host): under
 * Robolectric it starts the launcher activity (the manifest's application is already created),
 * then each activity the app asks for with startActivity, in one task; it shows the windows
 * (activity, dialogs) as text and as a PNG screenshot, and plays the user's taps, typing, back
 * presses and waiting. As Android does, it ends the app when its main thread throws (after the
 * app's crash handler) or stays blocked on a tap (ANR), or when the app kills its process.
 */
package host;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import host.http.LocalHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    /** The intent each activity of the task was started with, as the app sent it. */
    private final java.util.Map<Activity, Intent> startIntents = new java.util.HashMap<>();
    private final File screenDir;
    private final PrintStream out;
    private int screens;
    /** How many of the app's toasts have been printed. */
    private int toasts;
    private String lastScreen = "";
    /** The last screenshot saved: a screen whose texts stay but whose pictures drew since is saved again. */
    private Bitmap lastShot;
    /** What the screen draws its frames into. */
    private Bitmap frame;
    /** The app moved its task back (Activity.moveTaskToBack): the home screen shows until the app is opened again. */
    private boolean inBack;

    public Device(File screenDir, PrintStream out) throws Exception {
        // the device's network: the app's hosts answered on this machine
        LocalHttp.start();
        this.screenDir = screenDir;
        this.out = out;
        screenDir.mkdirs();
        File[] old = screenDir.listFiles((dir, name) -> name.endsWith(".png"));
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        // As on a device, the process's ActivityThread is reachable through its static field
        // (Robolectric answers currentActivityThread() but leaves the field empty).
        if (ReflectionHelpers.getStaticField(ActivityThread.class, "sCurrentActivityThread") == null) {
            ReflectionHelpers.setStaticField(ActivityThread.class, "sCurrentActivityThread", RuntimeEnvironment.getActivityThread());
        }
        // As on a device, a view's animation (View.startAnimation) runs as the screen draws the
        // view (see pass), which at its end tells the view (onAnimationEnd), as a refresh layout's
        // spinner waits for to call its listener: Robolectric's own runner of them does not.
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // the device's shared storage (photos, downloads) is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and, as on a device, its public folders (Pictures, DCIM ...) lie in it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        // the app's folder of native libraries, which a device names (Robolectric leaves it null)
        android.content.pm.ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
    }

    /**
     * Takes a picture as the camera app does: a JPEG of one colour, saved through the MediaStore
     * in DCIM/Camera. Returns its content URI.
     */
    public Uri takePicture(int width, int height, int color) throws IOException {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_DCIM + "/Camera");
        values.put(android.provider.MediaStore.Images.Media.WIDTH, width);
        values.put(android.provider.MediaStore.Images.Media.HEIGHT, height);
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file;
        try (android.database.Cursor c = resolver.query(uri, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /**
     * Starts the launcher activity, or delivers a link as a VIEW intent, as a launcher does; an
     * "intent:" URI (Intent.toUri's form, extras included) is started as given, as `adb shell am start` does.
     */
    public void launch(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (link == null || link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (link.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            } catch (java.net.URISyntaxException e) {
                out.println("!! not an intent: " + e.getMessage());
                return;
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        if (inBack) {
            // the app's task comes to the front as it was; a link opens on top of it
            inBack = false;
            ReflectionHelpers.setField(shadowOf(top()), "isTaskMovedToBack", false);
            out.println("-> " + top().getClass().getSimpleName() + " brought to the front");
            task.get(task.size() - 1).restart().resume();
            if (link == null || link.isEmpty()) {
                settle();
                return;
            }
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /** The activity on top of the task, or null once the app has ended (its last activity finished, or its process killed). */
    public Activity top() {
        return task.isEmpty() || killed() ? null : task.get(task.size() - 1).get();
    }

    /** Whether the app's process was killed (Process.killProcess, as the system does to a crashed app). */
    private static boolean killed() {
        return org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = new Intent(intent);
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && !task.isEmpty()) {
            camera(intent);
            return;
        }
        if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !task.isEmpty()) {
            grantPermissions(intent);
            return;
        }
        if (!task.isEmpty() && PhoneApps.answer(intent, top())) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                out.println("!! no activity handles " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("!! no class " + component.getClassName());
            return;
        }
        // an activity started into the app's task from outside it (a notification's tap) brings the
        // task to the front; the activity that was on top stays stopped under the new one
        boolean fromBack = inBack;
        if (inBack) {
            inBack = false;
            ReflectionHelpers.setField(shadowOf(top()), "isTaskMovedToBack", false);
            out.println("-> the app's task comes to the front");
        }
        if (reuse(cls, intent)) {
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!task.isEmpty()) {
                finishTop();
            }
        }
        // As on Android: the previous activity pauses, the new one is created, started and resumed,
        // and the previous one stops once the new one is idle.
        ActivityController<? extends Activity> previous = task.isEmpty() || fromBack ? null : task.get(task.size() - 1).pause();
        out.println("-> start " + cls.getSimpleName() + (intent.getData() != null ? " " + intent.getData() : ""));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        task.add(controller);
        startIntents.put(controller.get(), sent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
        }
    }

    /**
     * The manifest's launch mode and the intent's flags, as Android applies them to an activity
     * already in the task: singleTask (and CLEAR_TOP) finishes the activities above it, singleTask
     * and singleTop (the mode or FLAG_ACTIVITY_SINGLE_TOP) then hand it the intent through
     * onNewIntent; CLEAR_TOP alone finishes it too, to start it anew. Returns whether it was reused.
     */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            mode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        int found = -1;
        for (int i = 0; i < task.size(); i++) {
            if (task.get(i).get().getClass() == cls && !task.get(i).get().isFinishing()) {
                found = i;
            }
        }
        boolean singleTask = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (found < 0 || (!clearTop && !(singleTop && found == task.size() - 1))) {
            return false;
        }
        boolean resumed = found == task.size() - 1;
        while (task.size() - 1 > found) {
            task.get(task.size() - 1).get().finish();
            finishTop();
        }
        ActivityController<? extends Activity> controller = task.get(found);
        if (!singleTask && !singleTop) {
            controller.get().finish();
            finishTop();
            return false;
        }
        out.println("-> " + cls.getSimpleName() + " brought to the front (onNewIntent)" + (intent.getData() != null ? " " + intent.getData() : ""));
        if (resumed) {
            controller.pause().newIntent(intent).resume();
        } else {
            controller.restart().newIntent(intent).resume();
        }
        return true;
    }

    /** The colour of the scene the camera app shoots. */
    public int cameraScene = Color.GREEN;

    /**
     * The camera app: shoots a picture into the output the caller named (EXTRA_OUTPUT) and returns
     * RESULT_OK to it, as the user pressing the shutter and confirming would.
     */
    private void camera(Intent intent) {
        Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Activity caller = top();
        int result = Activity.RESULT_CANCELED;
        if (output != null) {
            Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
            picture.eraseColor(cameraScene);
            try (java.io.OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
                result = Activity.RESULT_OK;
            } catch (IOException | RuntimeException e) {
                out.println("!! the camera could not write " + output + ": " + e);
            }
        }
        out.println("-> camera: " + (result == Activity.RESULT_OK ? "picture taken into " + output : "cancelled"));
        shadowOf(caller).receiveResult(intent, result, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's permission dialog, the user allowing: grants the runtime permissions asked for
     * and hands the result to the activity that asked (its onRequestPermissionsResult), as Android does.
     */
    private void grantPermissions(Intent intent) {
        String[] names = intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        names = names == null ? new String[0] : names;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        List<String> shortNames = new ArrayList<>();
        for (String name : names) {
            shortNames.add(name.substring(name.lastIndexOf('.') + 1));
        }
        out.println("-> permissions granted: " + String.join(", ", shortNames));
        Intent data = new Intent(intent.getAction())
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished activity's result to the activity that started it for one, as Android does. */
    private void deliverResult(Activity finished, Activity caller) {
        Intent sent = startIntents.remove(finished);
        if (sent == null) {
            return;
        }
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getActivityThread() instanceof ActivityThread
                ? ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation() : null);
        Object target;
        try {
            target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, sent));
        } catch (RuntimeException notForResult) {
            return;
        }
        if (target == null || (int) ReflectionHelpers.getField(target, "requestCode") < 0) {
            return;
        }
        shadowOf(caller).receiveResult(sent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishTop() {
        ActivityController<? extends Activity> controller = task.remove(task.size() - 1);
        Activity activity = controller.get();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        out.println("<- " + activity.getClass().getSimpleName() + " finished");
    }

    /**
     * Runs what the app posted to its main thread and gives its background threads time, then
     * starts the activities it asked for and removes the finished ones, until nothing changes.
     */
    public void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0; quiet < 3 && !killed(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            printToasts();
            boolean changed = false;
            if (!inBack && !task.isEmpty() && shadowOf(top()).isTaskMovedToBack()) {
                inBack = true;
                task.get(task.size() - 1).pause().stop();
                out.println("-> the task moved to the back: " + top().getClass().getSimpleName() + " stopped, the home screen shows");
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                shadowOf(Looper.getMainLooper()).idle();
                show();
                changed = true;
            }
            for (int i = task.size() - 1; i >= 0; i--) {
                if (task.get(i).get().isFinishing()) {
                    boolean wasTop = i == task.size() - 1;
                    ActivityController<? extends Activity> c = task.remove(i);
                    task.add(c);
                    finishTop();
                    if (wasTop && !task.isEmpty()) {
                        deliverResult(c.get(), task.get(task.size() - 1).get());
                    }
                    if (wasTop && !task.isEmpty()) {
                        task.get(task.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (changed) {
                quiet = 0;
            } else {
                quiet++;
                sleep(100);
            }
        }
    }

    /** Prints each toast the app has shown since the last call, once: what the user reads on the screen. */
    private void printToasts() {
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            android.widget.Toast toast = shown.get(toasts);
            String text = ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                text = String.join(" | ", textsOf(toast.getView(), new ArrayList<>()));
            }
            out.println("   toast: " + text);
        }
    }

    /** The texts of a view that is not on screen (a toast's own layout). */
    private static List<String> textsOf(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textsOf(((ViewGroup) v).getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * The app's clocks and loopers advance by this many seconds, and as long passes on the wall clock
     * (System.currentTimeMillis, which the app and the server stand-in also time by), as Touch.hold does.
     */
    public void waitSeconds(long seconds) {
        long wallStart = System.currentTimeMillis();
        for (long i = 0; i < seconds && !killed(); i++) {
            pass(1000);
            printToasts();
            sleep(Math.max(1, wallStart + (i + 1) * 1000 - System.currentTimeMillis()));
        }
        settle();
    }

    /**
     * The device's clock moves on this long; while a view's animation runs in a window, the screen
     * draws that window every frame (16 ms), which moves the animation on, as a display does.
     */
    void pass(long millis) {
        for (long passed = 0; passed < millis; ) {
            List<View> animating = new ArrayList<>();
            for (View root : windows()) {
                if (animating(root)) {
                    animating.add(root);
                }
            }
            long step = animating.isEmpty() ? millis - passed : Math.min(16, millis - passed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            passed += step;
            for (View root : animating) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                draw(root, new Canvas(frame));
            }
        }
    }

    /** Whether a view's animation runs here: until its frame after the last (when the view hears it ended), or its end when its state stays (fillAfter). */
    private static boolean animating(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v.getAnimation() != null && !(v.getAnimation().hasEnded() && v.getAnimation().getFillAfter())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (animating(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Draws the window as the screen does at this moment of the device's clock (its views' drawing time). */
    private static void draw(View root, Canvas canvas) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        root.draw(canvas);
    }

    /** The root views of the top activity's windows, bottom first (activity, dialogs, popups). */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null || inBack) {
            return roots;
        }
        Object token = top.getWindow().getAttributes().token;
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View v : new ArrayList<>(all)) {
            Object owner = v.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) v.getLayoutParams()).token : null;
            if (v.isShown() && v.getWidth() > 0 && (owner == null || owner == token)) {
                roots.add(v);
            }
        }
        // activity windows under the dialogs and panels above them
        roots.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
        return roots;
    }

    /** Prints the screen when it changed, and saves its screenshot. */
    public String show() {
        Activity top = top();
        if (top == null || inBack) {
            lastScreen = "";
            out.println(top == null ? "== the app has ended" : "== the home screen (the app's task is in the back)");
            return "";
        }
        StringBuilder sb = new StringBuilder("== " + top.getClass().getName() + "\n");
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            collect(root, texts, ids);
            sb.append("  window ").append(root.getClass().getSimpleName()).append('\n');
            sb.append("    texts: ").append(String.join(" | ", texts)).append('\n');
            sb.append("    clickable: ").append(String.join(", ", ids)).append('\n');
        }
        String screen = sb.toString();
        boolean changed = !screen.equals(lastScreen);
        String shot = screenshot(top.getClass().getSimpleName(), changed);
        if (changed) {
            lastScreen = screen;
            out.print(screen);
        }
        if (shot != null) {
            out.println("    screenshot: " + shot);
        }
        return screen;
    }

    private void collect(View v, List<String> texts, List<String> ids) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                texts.add(t.toString().replace('\n', ' '));
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                texts.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v.isClickable() && v.getId() != View.NO_ID) {
            ids.add(idName(v));
        }
        if (ComposeNodes.isCompose(v)) {
            ComposeNodes.collect(v, texts, ids);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts, ids);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Saves the screen's picture when its texts changed (always) or its pixels did (else null). */
    private String screenshot(String name, boolean always) {
        View base = top().getWindow().getDecorView();
        int w = base.getWidth(), h = base.getHeight();
        if (w <= 0 || h <= 0) {
            return always ? "(nothing drawn)" : null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = origin(root);
            if ((flags(root) & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // as the window manager dims what lies behind a dialog by its dimAmount
                canvas.drawColor(Color.argb(Math.round(((WindowManager.LayoutParams) root.getLayoutParams()).dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            draw(root, canvas);
            canvas.restore();
        }
        if (!always && lastShot != null && bitmap.sameAs(lastShot)) {
            return null;
        }
        lastShot = bitmap;
        File file = new File(screenDir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            return "(not saved: " + e + ")";
        }
        return file.getPath();
    }

    /** Where the window lies on the screen (its top left), as the window manager places it by its gravity. */
    int[] origin(View root) {
        View base = top().getWindow().getDecorView();
        if (root == base) {
            return new int[2];
        }
        int w = base.getWidth(), h = base.getHeight();
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        int gravity = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).gravity : 0;
        // a window placed at the top left (a menu under its anchor) lies at its x and y
        int ox = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? ((WindowManager.LayoutParams) lp).x : -1;
        int oy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? ((WindowManager.LayoutParams) lp).y : 0;
        return new int[]{ox >= 0 ? ox : (w - root.getWidth()) / 2,
                (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight()
                        : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? oy : (h - root.getHeight()) / 2};
    }

    private static int flags(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
    }

    /**
     * The window that a finger put down at this point of the screen touches, as Android's window
     * manager hands touches on: the topmost that takes touches (no FLAG_NOT_TOUCHABLE) and has the
     * point in it, or that is modal (a dialog's: neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCH_MODAL),
     * which takes the touches all over the screen, outside its bounds too (where it may close).
     */
    View windowAt(float x, float y) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i > 0; i--) {
            View root = roots.get(i);
            int[] at = origin(root);
            boolean inside = x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight();
            int flags = flags(root);
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (inside || (flags
                    & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)) {
                return root;
            }
        }
        return roots.get(0);
    }

    /** The windows above the one touched that watch the touches outside them (a popup closing on one) are told of it (ACTION_OUTSIDE). */
    void touchOutside(View touched, long downTime) {
        List<View> roots = windows();
        for (View root : roots.subList(roots.indexOf(touched) + 1, roots.size())) {
            if ((flags(root) & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                android.view.MotionEvent outside = android.view.MotionEvent.obtain(downTime, downTime, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
                root.dispatchTouchEvent(outside);
                outside.recycle();
            }
        }
    }

    /**
     * Whether a finger on this point of the window (x, y in it) touches that window; else the window
     * above that takes the touch there (a modal dialog) gets the finger's tap, and it is said.
     */
    private boolean touches(View root, float x, float y, String target) {
        int[] at = origin(root);
        View touched = windowAt(at[0] + x, at[1] + y);
        if (touched == root) {
            touchOutside(root, SystemClock.uptimeMillis());
            return true;
        }
        boolean dialog = touched.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) touched.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION;
        out.println("-> " + target + " lies under " + (dialog ? "a dialog" : "another window") + ", which takes the touch");
        Touch.hold(this, root, x, y, 50);
        settle();
        return false;
    }

    /**
     * Taps the view with this id name or text, the topmost window first. The tap's click runs on
     * the app's main thread: an exception from it ends the app (crashed), and the tap answers
     * false; a main thread that stays blocked is not responding (watchAnr).
     */
    public boolean tap(String target) {
        Thread watchdog = watchAnr(Thread.currentThread());
        try {
            return tapOn(target);
        } catch (RuntimeException | Error e) {
            watchdog.interrupt();
            crashed(e);
            return false;
        } finally {
            watchdog.interrupt();
        }
    }

    /**
     * The system's ANR watch over a tap: when the app's main thread stays blocked in the app's own
     * code (sleeping, waiting, not the device's) for 5 s, the app is not responding; the user closes
     * it in the system's dialog (the start's input waits on that thread), and the process is killed.
     */
    private Thread watchAnr(Thread main) {
        Thread watchdog = new Thread(() -> {
            long since = System.currentTimeMillis();
            while (!Thread.currentThread().isInterrupted()) {
                sleep(100);
                StackTraceElement[] stack = main.getState() == Thread.State.RUNNABLE ? new StackTraceElement[0] : main.getStackTrace();
                StackTraceElement at = null;
                for (StackTraceElement frame : stack) {
                    if (!frame.getClassName().matches("(java|jdk|sun|kotlin)\\..*")) {
                        at = frame;
                        break;
                    }
                }
                if (at == null || at.getClassName().matches("(host|org\\.robolectric)\\..*")) {
                    since = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - since >= 5000 && !Thread.currentThread().isInterrupted()) {
                    out.println("!! the app isn't responding (ANR): its main thread is blocked at " + at + " for 5 s; the user closes it");
                    android.os.Process.killProcess(android.os.Process.myPid());
                    main.interrupt();
                    return;
                }
            }
        }, "anr-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
        return watchdog;
    }

    private boolean tapOn(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), target);
            float[] link = v instanceof TextView && !target.contentEquals(((TextView) v).getText())
                    ? Touch.link(roots.get(i), (TextView) v, target) : null;
            if (link != null) {
                // a link inside a text (a clickable span) is touched at its place, where the text's own
                // movement method (LinkMovementMethod) takes the finger's down and up, as on a phone
                out.println("-> " + target + " is a link inside the text " + idName(v) + ", touched at its place");
                Touch.hold(this, roots.get(i), link[0], link[1], 50);
                settle();
                return true;
            }
            if (v != null) {
                // a finger on a view that takes no tap lands on the topmost clickable view at its
                // middle, which may be one beside it (a button under a label) rather than around it
                View hit = v.isClickable() ? null : touched(roots.get(i), v);
                if (hit != null && !isAncestor(hit, v)) {
                    v = hit;
                }
                // the control that takes the tap: the view or the nearest clickable one around it,
                // or an item of a list or grid, which its AdapterView clicks at the item's position
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
                    v = (View) v.getParent();
                }
                if (!v.isEnabled()) {
                    // a finger on a disabled control does nothing
                    out.println("!! " + target + " is disabled");
                    return false;
                }
                float[] at = Touch.centre(roots.get(i), v);
                if (!touches(roots.get(i), at[0], at[1], target)) {
                    return true;
                }
                if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                settle();
                return true;
            }
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            ComposeNodes.Tap tap = ComposeNodes.tap(root, target, at -> touches(root, at[0], at[1], target));
            if (tap == ComposeNodes.Tap.DISABLED) {
                out.println("!! " + target + " is disabled");
                return false;
            } else if (tap == ComposeNodes.Tap.CLICKED) {
                // a tap takes a moment, in which Compose draws its next frame
                pass(100);
                settle();
                return true;
            }
        }
        out.println("!! nothing to tap named " + target);
        return false;
    }

    /** The view a touch at the middle of the target goes to: the topmost clickable one there, as touches are handed down. */
    private static View touched(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        return touched(root, at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
    }

    /** Whether a touch at this point of the window goes to a view other than this one and what it holds (a bar drawn over it). */
    boolean takenElsewhere(View root, View view, int x, int y) {
        View hit = touched(root, x, y);
        return hit != null && !isAncestor(view, hit) && !isAncestor(hit, view);
    }

    private static View touched(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View hit = touched(g.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean isAncestor(View ancestor, View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * A finger held on the view with this id name or text, the topmost window first: for this many
     * milliseconds of the device's clock, or past the long-press timeout when 0.
     */
    public boolean hold(String target, long millis) {
        View[] found = findOnScreen(target);
        if (found == null) {
            return false;
        }
        Touch.hold(this, found[0], found[1], millis > 0 ? millis : android.view.ViewConfiguration.getLongPressTimeout() + 100);
        settle();
        return true;
    }

    /** A long press on the view with this id name or text. */
    public boolean longPress(String target) {
        return hold(target, 0);
    }

    /** Pulls the view with this id name down from its top, as a finger pulls a list to refresh it. */
    public boolean pull(String id) {
        View[] found = findOnScreen(id);
        if (found == null) {
            return false;
        }
        Touch.drag(this, found[0], found[1], 0.1f, 0.9f, 20);
        settle();
        return true;
    }

    /**
     * Scrolls the list with this id name to its end, as a finger drags it up screen by screen, and
     * drags once more at its end (where a list loads more).
     */
    public boolean scroll(String id) {
        View[] found = findOnScreen(id);
        if (found == null) {
            return false;
        }
        // a list that scrolls only sideways (a pager of cards) is swiped from right to left
        boolean across = !found[1].canScrollVertically(1) && !found[1].canScrollVertically(-1) && found[1].canScrollHorizontally(1);
        for (int i = 0; i < 30 && (across ? found[1].canScrollHorizontally(1) : found[1].canScrollVertically(1)); i++) {
            Touch.drag(this, found[0], found[1], 0.8f, 0.2f, 10, across);
            settle();
        }
        Touch.drag(this, found[0], found[1], 0.8f, 0.2f, 10, across);
        settle();
        return true;
    }

    /**
     * The root of the topmost window showing a view with this id name or text, and the view, brought
     * into sight if a list around it scrolls; null (and said) when there is none or it stays off the
     * screen, out of a finger's reach.
     */
    private View[] findOnScreen(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), target);
            if (v != null) {
                if (!Touch.reachable(roots.get(i), v)) {
                    // the user first scrolls the lists around it to bring it into sight
                    v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    pass(500);
                }
                if (!Touch.reachable(roots.get(i), v)) {
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    out.println("!! " + target + " is off the screen (at " + at[0] + "," + at[1] + " in a window of "
                            + roots.get(i).getWidth() + "x" + roots.get(i).getHeight() + ")");
                    return null;
                }
                return new View[]{roots.get(i), v};
            }
        }
        out.println("!! nothing named " + target);
        return null;
    }

    /** Types text into the field with this id name. */
    public boolean type(String id, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id);
            if (v instanceof EditText) {
                v.requestFocus();
                ((EditText) v).setText(text);
                settle();
                return true;
            }
        }
        out.println("!! no field named " + id);
        return false;
    }

    /**
     * The view with this id name or text (or a link of that text inside it) in the window: one on
     * the screen first (a page of a pager beside the one shown is laid out off the screen), else one
     * scrolled out of sight.
     */
    private View find(View root, String target) {
        List<View> matches = new ArrayList<>();
        find(root, target, matches);
        android.graphics.Rect visible = new android.graphics.Rect();
        for (View v : matches) {
            if (v.getGlobalVisibleRect(visible)) {
                return v;
            }
        }
        return matches.isEmpty() ? null : matches.get(0);
    }

    private void find(View v, String target, List<View> matches) {
        if (!v.isShown()) {
            return;
        }
        if ((v.getId() != View.NO_ID && target.equals(idName(v)))
                || (v instanceof TextView && (target.contentEquals(((TextView) v).getText()) || Touch.link(v, (TextView) v, target) != null))) {
            matches.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                find(g.getChildAt(i), target, matches);
            }
        }
    }

    /**
     * What Android does with an exception that ends the app's main thread (its looper does not
     * catch): the thread's uncaught-exception handler gets it, which is the app's crash handler,
     * handing it on to the handler it replaced, down to the system's, which writes it to the log
     * (FATAL EXCEPTION) and kills the process. The app has then ended: its activities are gone
     * without their lifecycle, as a killed process's are.
     */
    public void crashed(Throwable e) {
        out.println("!! the app crashed on its main thread: " + e);
        Thread main = Thread.currentThread();
        try {
            main.getUncaughtExceptionHandler().uncaughtException(main, e);
        } catch (RuntimeException | Error ignored) {
            // as the VM ignores what a handler throws
        }
        System.err.println("FATAL EXCEPTION: " + main.getName());
        e.printStackTrace();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The back key, to the topmost window. */
    public void back() {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View root = roots.get(roots.size() - 1);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    /** Keeps the app's log (its xlog files) beside the screenshots, as the sandbox is deleted. */
    public File saveAppLog() {
        com.tencent.mars.xlog.Log.appenderFlush(true);
        File target = new File(screenDir, "app.log");
        File[] logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "xlog").listFiles();
        try (FileOutputStream fos = new FileOutputStream(target)) {
            if (logs != null) {
                java.util.Arrays.sort(logs);
                for (File log : logs) {
                    java.nio.file.Files.copy(log.toPath(), fos);
                }
            }
        } catch (IOException e) {
            out.println("!! app log not saved: " + e);
        }
        return target;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
