package com.welvarex.victoglobal.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.welvarex.victoglobal.ChatAdapter;
import com.welvarex.victoglobal.CommonRecyclerAdapter;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.MainActivity;
import com.welvarex.victoglobal.OddsRecyclerAdapter;
import com.welvarex.victoglobal.R;
import com.welvarex.victoglobal.RecordAdapter;
import com.welvarex.victoglobal.RequestHttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app under Robolectric, shared by the start command and the tests:
 * the server stand-in is started and RequestHttpsURLConnection.strDomain (the app's server
 * setting) points at it, the Firebase stand-ins start empty, the billing stand-in is handed to
 * bindService for the Play Store intent, and storage permission is granted as a user would.
 * It also holds the steps the tests share: starting Main and its sections, tapping list rows,
 * waiting for Picasso's pictures and finding texts on screen.
 */
public final class AppHost {
    private AppHost() {
    }

    public static StubServer start(StubServer server, BillingService billing, boolean grantStorage) throws Exception {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseStorage.reset();
        FirebaseRemoteConfig.reset();
        RequestHttpsURLConnection.strDomain = server.listen().url();
        Application app = RuntimeEnvironment.getApplication();
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"),
                billing != null ? billing : new BillingService(app));
        return server;
    }

    public static StubServer start() throws Exception {
        return start(new StubServer(), null, true);
    }

    /** Runs the main looper, where AsyncTask results and stand-in callbacks land, until done. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor("the app", done);
    }

    /** Like waitFor(done); a time-out names what was awaited. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Like waitFor, but moves the clock on first: Picasso hands decoded pictures over in batches 200 ms apart. */
    public static void waitPicture(String what, Callable<Boolean> shown) throws Exception {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.call();
        });
    }

    /** Waits for a Picasso picture, as waitPicture(what, shown). */
    public static void waitPicture(Callable<Boolean> shown) throws Exception {
        waitPicture("a picture", shown);
    }

    /** The bitmap an ImageView shows, or null when it shows none. */
    public static Bitmap bitmap(ImageView view) {
        Drawable shown = view.getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    /** True when the view shows the bitmap of this drawable resource, pixel for pixel. */
    public static boolean showsDrawable(ImageView view, int drawable) {
        Bitmap shown = bitmap(view);
        return shown != null && shown.sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    /** Starts MainActivity through its lifecycle and waits until the AI section lists the downloaded games. */
    public static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.aiRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Swipes Main to the section at position and waits until its list (listId) holds laid-out games. */
    public static RecyclerView showSection(MainActivity main, int position, int listId) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        waitFor(() -> {
            RecyclerView list = main.findViewById(listId);
            return list != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        });
        return main.findViewById(listId);
    }

    /** The rows (games and date headers) a section's list holds, in order; none before it has any. */
    public static List<GameItem> listedGames(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        GameInfoSet set = null;
        if (adapter instanceof CommonRecyclerAdapter) {
            set = ((CommonRecyclerAdapter) adapter).getGameInfoSet();
        } else if (adapter instanceof OddsRecyclerAdapter) {
            set = ((OddsRecyclerAdapter) adapter).getGameInfoSet();
        } else if (adapter instanceof RecordAdapter) {
            set = ((RecordAdapter) adapter).getGameInfoSet();
        } else if (adapter instanceof ChatAdapter) {
            set = ((ChatAdapter) adapter).getGameInfoSet();
        }
        return set != null ? set.getGameItem() : new ArrayList<>();
    }

    /** The laid-out row view at position, scrolled into sight first. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The view holder of the row at position, scrolled into sight and laid out. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        return list.getChildViewHolder(row(list, position));
    }

    /** Taps the RecyclerView row at position as a finger would (at the middle of its visible part); returns its holder. */
    public static RecyclerView.ViewHolder tap(RecyclerView list, int position) throws Exception {
        waitFor(() -> row(list, position) != null);
        View row = row(list, position);
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        tapAt(list, x, y);
        return holder;
    }

    /** A finger's tap at (x, y) on the view: DOWN, then UP 50 ms later; the main looper then runs. */
    public static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the activity's window shows the text (a snackbar's, a dialog's message...). */
    public static boolean showsText(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The texts of a view and its children, in layout order, as a person reads them. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
