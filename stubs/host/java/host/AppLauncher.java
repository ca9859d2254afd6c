/*
 * Stand-in for the phone's home screen (this host has none): run by scripts/start.sh through
 * JUnit, so that Robolectric creates the manifest's application as Android does; then the
 * Device starts the launcher activity (or delivers the link in -Dfire.link) and the user's
 * actions come on standard input, one a line:
 *   tap ID-OR-TEXT | hold ID-OR-TEXT [SECONDS] | pull ID | scroll ID | type ID [TEXT] | back
 *   | wait SECONDS | open LINK | photo [COLOUR] | quit
 * (photo: the user takes a photo with the camera app, into the gallery; hold: a long press, or a
 * press held that long; pull: a list pulled down to refresh; scroll: a list dragged up to its end; open: the user opens a fire:// link again, as from another app.)
 * The phone's other apps, the backend's operators and the Flutter pages' Dart side add theirs
 * (PhoneApps, Operators, DartPages; see the
 * README's start section).
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Device device = new Device(new File(System.getProperty("fire.screens", "screens")), System.out);
        PhoneApps.install(PhoneApps.OPPO_PUSH, null);
        device.launch(System.getProperty("fire.link"));
        device.show();
        try {
            play(device);
        } catch (RuntimeException | Error e) {
            // an action's work on the main thread threw (a tap's answers it itself): the app crashed
            device.crashed(e);
            device.show();
        } finally {
            System.out.println("app log: " + device.saveAppLog() + "; its standard error (logcat) is beside it");
        }
    }

    private static void play(Device device) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (device.top() != null && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "tap":
                    device.tap(line.trim().substring(3).trim());
                    break;
                case "hold":
                    hold(device, line.trim().substring(4).trim());
                    break;
                case "pull":
                    device.pull(words.length > 1 ? words[1] : "");
                    break;
                case "scroll":
                    device.scroll(words.length > 1 ? words[1] : "");
                    break;
                case "type":
                    if (words.length > 1) {
                        // with no text, the field is emptied, as a user deleting its text does
                        device.type(words[1], words.length == 3 ? words[2] : "");
                    }
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.waitSeconds(words.length > 1 ? Long.parseLong(words[1]) : 1);
                    break;
                case "open":
                    device.launch(words.length > 1 ? words[1] : null);
                    break;
                case "photo":
                    // the user takes a photo with the phone's camera app, into the gallery (of a
                    // scene of the colour named, e.g. photo blue)
                    System.out.println("-> camera app: photo saved to the gallery as " + device.takePicture(1280, 960,
                            words.length > 1 ? android.graphics.Color.parseColor(words[1]) : device.cameraScene));
                    break;
                case "quit":
                    return;
                default:
                    if (PhoneApps.play(device, words) || Operators.play(device, words) || DartPages.play(device, line)) {
                        break;
                    }
                    System.out.println("?? tap ID-OR-TEXT | hold ID-OR-TEXT [SECONDS] | pull ID | scroll ID | type ID [TEXT] | back | wait SECONDS | open LINK | photo [COLOUR] | quit");
                    continue;
            }
            device.show();
        }
    }

    /** hold ID-OR-TEXT [SECONDS]: a long press, or a press held for that many seconds. */
    private static void hold(Device device, String args) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)\\s+(\\d+(?:\\.\\d+)?)").matcher(args);
        if (m.matches()) {
            device.hold(m.group(1), (long) (Double.parseDouble(m.group(2)) * 1000));
        } else {
            device.hold(args, 0);
        }
    }
}
