// Device console stand-in: the phone's screen and fingers on stdin/stdout, for trying the app by
// hand under Robolectric. Not part of the app.
package stubs.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reads one command a line from stdin and answers each on stdout. Runs as a Robolectric test
 * (so the app's manifest, resources and Application are set up as in the tests), started by
 * {@link #main} through JUnitCore; stubs/run.sh starts it after the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceConsole {

    static final String USAGE = "commands: tap ID [N] | type ID TEXT | row ID N | dialog N | check N | back | wait"
            + " | pass SECONDS | end | scroll ID | pull ID | swipe ID N | message USER TEXT | restart | show | shot FILE"
            + " | photo FILE | quit";

    /** A command's own arguments are missing or not numbers. */
    private static class Usage extends RuntimeException {
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(DeviceConsole.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        Device d = new Device();
        System.out.println(d.status());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "tap" -> d.tap(arg(w, 1), w.length > 2 ? num(w, 2) : 0);
                    case "type" -> d.type(arg(w, 1), w.length > 2 ? w[2] : "");
                    case "row" -> d.row(arg(w, 1), num(w, 2));
                    case "dialog" -> d.dialog(num(w, 1));
                    case "check" -> d.check(num(w, 1));
                    case "back" -> d.back();
                    case "wait" -> d.waitNet();
                    case "pass" -> d.pass(num(w, 1));
                    case "end" -> d.end();
                    case "scroll" -> d.scroll(arg(w, 1));
                    case "pull" -> d.pull(arg(w, 1));
                    case "swipe" -> d.swipe(arg(w, 1), num(w, 2));
                    case "message" -> d.message(arg(w, 1), w.length > 2 ? w[2] : "");
                    case "restart" -> d.restart();
                    case "show" -> {
                        System.out.print(d.show());
                        continue;
                    }
                    case "shot" -> d.shot(new File(line.substring(4).trim()));
                    case "photo" -> d.photo(new File(line.substring(5).trim()));
                    case "quit" -> {
                        return;
                    }
                    default -> throw new Usage();
                }
                System.out.println(d.status());
            } catch (Usage e) {
                System.out.println(USAGE);
            } catch (Throwable e) {
                if (e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().startsWith("stubs.console")) {
                    System.out.println("error: " + e.getMessage());
                } else {
                    System.out.println("error: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) {
            throw new Usage();
        }
        return w[i];
    }

    private static int num(String[] w, int i) {
        try {
            return Integer.parseInt(arg(w, i));
        } catch (NumberFormatException e) {
            throw new Usage();
        }
    }
}
