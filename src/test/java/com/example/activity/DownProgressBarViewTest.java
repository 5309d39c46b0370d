/*
 * Renders DownProgressBarView off-screen with Robolectric's native graphics and checks it pixel by
 * pixel. It first checks the measured default height, then the colour at three points on the
 * middle row: inside the progress, on the background, and on the end icon.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example that shows DownProgressBarView: a 300 px wide bar at 40 of 100, drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownProgressBarViewTest {

    @Test
    public void drawsProgressBackgroundAndEndIcon() {
        DownProgressBarView bar = new DownProgressBarView(RuntimeEnvironment.getApplication());
        // Width is fixed at 300 px and height is left unspecified, so the view picks its own
        // default height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 高度默认 15dp
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (15 * density), bar.getMeasuredHeight());
        bar.layout(0, 0, 300, bar.getMeasuredHeight());
        // 40 of 100 on a 300 px bar puts the end of the progress at 300 × 40 / 100 = 120 px.
        bar.updateProgress(40);

        Bitmap shot = Bitmap.createBitmap(300, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        // At density 1 the height is 15 px, so the sampled row is y = 15 / 2 = 7.
        int y = bar.getMeasuredHeight() / 2;
        // 进度（黄）止于 x=120，其后是浅灰背景，末端图标（蓝）从 120 开始
        int fill = shot.getPixel(20, y);
        assertEquals(true, Color.red(fill) > 200 && Color.green(fill) > 150 && Color.blue(fill) < 100);
        assertEquals(Color.parseColor("#F5F5F5"), shot.getPixel(250, y));
        int icon = shot.getPixel(140, y);
        assertEquals(true, Color.blue(icon) > 200 && Color.red(icon) < 100);
    }
}
