/*
 * Runs the app under Robolectric as the README's start command and replays page messages from the
 * file named by the messages system property, one JSON message per line. After launch, each
 * non-blank line is posted through MainActivity.Bridge as sent. The main looper then runs for a
 * fixed time before the new replies and the showing dialog, or else the activity, are printed. At
 * the end the showing dialog's window, or the activity's, is drawn into a bitmap and saved as
 * target/screen.png. Native graphics mode makes that drawing produce real pixels.
 */
package com.sdk.fengqu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sdk.sdkbasepro.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The README's start command: the app as Android starts it, with the stand-in servers up; the page's
 * messages come from the file named by -Dmessages (one JSON message a line).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = Harness.launch();
        System.out.println("initGame reached: the game page " + MainActivity.GAME_URL + " is loading");
        int seen = 0;
        String file = System.getProperty("messages");
        // With no property the list is empty, so only the launch and the screenshot happen.
        List<String> lines = file == null ? List.of() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("page -> app: " + line);
            // Lines are posted as they stand, unlike Harness.page, which builds the message from
            // its parts.
            new MainActivity.Bridge().postMessage(line);
            // A fixed 100 rounds of 20 ms, about 2 s per message; a reply that comes later is
            // printed after the next message.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                Harness.idle();
            }
            List<String> sent = Harness.toPage();
            // seen carries over between messages, so each reply is printed once.
            for (; seen < sent.size(); seen++) {
                System.out.println("app -> page: " + sent.get(seen));
            }
            Dialog dialog = Harness.dialog();
            System.out.println("showing: " + (dialog != null && dialog.isShowing()
                    ? dialog.getClass().getSimpleName() : activity.getClass().getSimpleName()));
        }
        Dialog dialog = Harness.dialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because Bitmap.createBitmap throws on a zero width
        // or height when the view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory; if target does not exist
        // there, opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }
}
