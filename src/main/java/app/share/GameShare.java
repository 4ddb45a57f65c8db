package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Function;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

/**
 * Shares the game's text, a mail or a screenshot through the apps the user picks. The session is
 * locked while the share is away, as full-screen ads do, and released by its result.
 */
public class GameShare {

    private static final int REQUEST_SHARE = 2001;

    private static GameShare instance = null;

    private String to = "";
    private String subject = "";
    private String text = "";

    private GameShare() {
    }

    public synchronized static GameShare getInstance() {
        if (instance == null) {
            instance = new GameShare();
        }
        return instance;
    }

    public void init() {
    }

    public void setInfo(String to, String subject, String message, String links) {
        this.to = to;
        this.subject = subject;
        this.text = links.isEmpty() ? message : message + " " + links;
    }

    public void show() {
        Intent intent = sendIntent("text/plain");
        start(activity -> intent);
    }

    public void showMail(String to, String subject, String message) {
        Uri uri = Uri.parse("mailto:" + Uri.encode(to, "@") + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message));
        start(activity -> new Intent(Intent.ACTION_SENDTO, uri));
    }

    /**
     * (x, y, width, height) is the game's visible area and (c_x, c_y, c_width, c_height) the part to
     * cut out, both in game units with the origin at the bottom-left corner and y counting up, as
     * AdManager maps the game's coordinates onto the window.
     */
    public void showWithScreenshot(float x, float y, float width, float height, float c_x, float c_y, float c_width, float c_height) {
        start(activity -> {
            View root = activity.findViewById(android.R.id.content);
            int viewWidth = root.getWidth();
            int viewHeight = root.getHeight();
            Bitmap window = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(window));
            int left = clamp((c_x - x) / width * viewWidth, viewWidth - 1);
            int top = clamp(viewHeight - (c_y - y + c_height) / height * viewHeight, viewHeight - 1);
            int right = clamp((c_x - x + c_width) / width * viewWidth, viewWidth);
            int bottom = clamp(viewHeight - (c_y - y) / height * viewHeight, viewHeight);
            Bitmap cut = Bitmap.createBitmap(window, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
            File file = new File(activity.getCacheDir(), "share/screenshot.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
            Intent intent = sendIntent("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            CommonFunction.getInstance().setAppSessionLock(false);
        }
    }

    private static int clamp(float value, int max) {
        return Math.max(0, Math.min(max, Math.round(value)));
    }

    private Intent sendIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!to.isEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        }
        return intent;
    }

    /** Builds the intent on the UI thread and starts it in a chooser; nothing starts without an activity. */
    private void start(Function<Activity, Intent> build) {
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Intent intent = build.apply(activity);
            if (intent != null) {
                CommonFunction.getInstance().setAppSessionLock(true);
                activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
            }
        });
    }
}
