package com.welvarex.victoglobal.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvarex.victoglobal.CommonRecyclerAdapter;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.MainActivity;
import com.welvarex.victoglobal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric is the app's host here. It launches MainActivity
 * through its lifecycle with the server stand-in running and storage permission granted, lets the
 * download land, prints the games the AI section lists and saves target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = AppHost.start();
        try {
            MainActivity main = AppHost.startMain();
            RecyclerView list = main.findViewById(R.id.aiRecyclerView);
            CommonRecyclerAdapter adapter = (CommonRecyclerAdapter) list.getAdapter();
            for (GameItem game : adapter.getGameInfoSet().getGameItem()) {
                System.out.println(game.getViewHolderType() == 1
                        ? String.format("%d-%02d-%02d", game.getGameYear(), game.getGameMonth(), game.getGameDay())
                        : String.format("  %04d  %-11s %s - %s", game.getGameTime(), game.getGameLeague(),
                        game.getGameHome(), game.getGameAway()));
            }
            View window = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/screens/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
