package com.garnetro.trimet_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trimetserver.TrimetServer;

/**
 * Shared by the tests: points the app at the stand-in in stubs/trimet-server, starts screens as
 * the app starts them and idles the main looper until what they fetch has arrived.
 */
public class Screens {

    static final String WEATHER_PATH = Constants.WEATHER_API.substring(Constants.WEATHER_API.indexOf("/data/"));
    static HttpServer server;

    /** Starts the stand-in once and points TRIMET_API and WEATHER_API at it. */
    public static void useStandIn() throws Exception {
        if (server == null) {
            server = TrimetServer.start(0);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Constants.TRIMET_API = base + "/ws/";
        Constants.WEATHER_API = base + WEATHER_PATH;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity started last, after checking which it is. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as an answer from the network arrives. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list's rows that show on a phone screen, rows being deleted left out. */
    public static List<View> rows(Activity activity) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /** A row as the phone screen first showed it, before rows() lays the whole list out. */
    public static View shownRow(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** One text of each row. */
    public static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    public static boolean hasAdapter(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null;
    }
}
