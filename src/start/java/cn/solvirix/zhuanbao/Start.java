package cn.solvirix.zhuanbao;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;
import cn.solvirix.zhuanbao.data.net.ServiceProvider;

/**
 * Starts the app in Robolectric, its host here, the way Android would: the backend stand-in on
 * 127.0.0.1, then MyApplication, then MainActivity. Once the discount screen has loaded it saves
 * a picture of the window to target/screen.png and prints what the screen shows.
 * Run with: mvn test -Dtest=Start
 * The tests use its backend() and waitFor() to run the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static Backend sBackend;

    /** Starts the backend stand-in once and points the app at it. */
    public static Backend backend() throws IOException {
        // The backend is started once per JVM. The url is set again on every call because a test
        // may point the app elsewhere, as ProductInfoActivityTest does with /gone.
        if (sBackend == null) {
            sBackend = Backend.start();
        }
        ServiceProvider.m_test_apiUrl = sBackend.apiUrl();
        return sBackend;
    }

    /** Runs the main looper until the condition holds (replies come on worker threads), 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass drains the main looper, so replies posted from worker threads and the UI
            // work they queue run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked after the last idle and before the deadline test, so a late
            // success still returns true. A timeout returns false instead of throwing, and callers
            // assert on the result.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits, without running the main looper, until the backend has had one more cmd than before
     * and its reply has had time to reach the app's worker thread.
     */
    public static void awaitReply(Backend backend, String cmd, int before) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Only cmds counted after before release the loop. After 10 s it stops without any error.
        while (backend.requestCount(cmd) <= before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // This fixed pause is the only wait for the reply itself. The main looper stays unrun, so
        // the reply's UI work is still queued for the caller.
        Thread.sleep(300);
    }

    @Test
    public void start() throws Exception {
        backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        final GridView icons = (GridView) root.findViewById(R.id.discount_screen_grid);
        // loaded only records the outcome. The picture and the printout are made whether or not
        // the icons arrived.
        boolean loaded = waitFor(() -> icons.getAdapter().getCount() > 0);
        // Let the icons' pictures arrive too.
        waitFor(() -> icons.getChildCount() > 0 && ((ImageView) icons.getChildAt(icons.getChildCount() - 1)
                .findViewById(R.id.discount_grid_image)).getDrawable() != null);

        // createBitmap throws on a zero width or height, so the window must be laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Discount screen " + (loaded ? "loaded" : "did NOT load") + "; window saved to "
                + file.getAbsolutePath());
        System.out.println("The screen shows:");
        System.out.println("  " + icons.getAdapter().getCount() + " category icons, "
                + ((AdapterView<?>) root.findViewById(R.id.discount_screen_switcher)).getCount() + " ads");
        print(root);
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so only what the screen really shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
