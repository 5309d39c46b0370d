/*
 * Draws a horizontal pill-shaped progress bar with a percentage label and an icon at the end of
 * the filled part. Each onDraw paints a grey track and a yellow-to-orange gradient fill into an
 * offscreen bitmap that is created on first use. It then copies that bitmap to the screen and
 * draws the label, outline and icon straight on the screen canvas. One Paint is shared by all
 * drawing steps, so each step resets the color, style, shader or xfermode it relies on. Callers
 * push values with updateProgress, which triggers a redraw, and call onDestory to free the buffer.
 */
package com.example.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.example.tools.ScreenUtils;

import vip.sharewell.ipark.R;

public class DownProgressBarView extends View {

    private int mWidth;
    /**
     * 控件的高度
     */
    private int mHeight;

    /**
     * 实际进度
     */
    private float currentProgress;

    /**
     * 离屏绘制用的位图
     */
    private Bitmap temp;

    private Canvas tempCanvas;

    private Paint mPaint;
    /**
     * Screen density, used to turn the dp-style arguments of init and the setters into pixels.
     */
    private float density;
    /**
     * Pixel distance that the percentage label's center sits to the left of the fill's end.
     */
    private float txtRightMargin;

    /**
     * 圆角大小
     */
    private int round;
    /**
     * 进度条总进度
     */
    private float maxProgress;

    /**
     * 字体大小
     */
    private float fontSize;


    /**
     * Kept for resource lookups in canvasRightIcon and for the dp conversion in onMeasure.
     */
    Context mContext;

    public DownProgressBarView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public DownProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DownProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 默认字号
        fontSize = 14 * density;
        // 默认总进度
        setMaxProgress(100);
        // 默认进度文字右边距
        setTxtRightMargin(25);
        // Default icon size is 50 by 24 dp; the height is overwritten with mHeight - 10 on every
        // draw.
        btm_wid = 50 * density;
        btm_height = 24 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The buffer needs the laid-out size, so it is built on the first draw with a positive
        // width and then reused; its fresh pixels are transparent, which keeps the corners outside
        // the rounded track clear.
        if (null == temp) {
            int width = getWidth();
            if (width <= 0) return;
            temp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            tempCanvas = new Canvas(temp);
        }

        // Half the height as the corner radius turns each rounded rect into a pill; because it is
        // set here, it is 0 until the first draw.
        round = mHeight / 2;
        // 1、背景
        canvasBackground(tempCanvas, mPaint);
        // 2、进度
        canvasProgress(tempCanvas, mPaint);

        // Only the buffer holds the clipped fill, so it is copied to the screen before the
        // unclipped layers are drawn on top.
        canvas.drawBitmap(temp, 0, 0, null);

        // 进度字体
        canvasProgressText(canvas, mPaint);
        // 画边框
        canvasBorder(canvas, mPaint);
        // 进度末端图标
        canvasRightIcon(canvas, mPaint);
    }

    /**
     * 画边框
     *
     * @param canvas
     * @param mPaint
     */
    public void canvasBorder(Canvas canvas, Paint mPaint) {
        mPaint.setColor(Color.parseColor("#E2E1E1"));
        mPaint.setStyle(Paint.Style.STROKE);
        RectF oval3 = new RectF(0, 0, mWidth, mHeight);// 设置个新的长方形
        canvas.drawRoundRect(oval3, round, round, mPaint);
    }

    /**
     * 画背景
     *
     * @param canvas
     * @param mPaint
     */
    public void canvasBackground(Canvas canvas, Paint mPaint) {
        mPaint.setColor(Color.parseColor("#F5F5F5"));
        mPaint.setStyle(Paint.Style.FILL);
        RectF oval3 = new RectF(0, 0, mWidth, mHeight);// 设置个新的长方形
        canvas.drawRoundRect(oval3, round, round, mPaint);
    }

    /**
     * 画不同进度
     *
     * @param canvas
     * @param mPaint
     */
    private void canvasProgress(Canvas canvas, Paint mPaint) {

        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        // SRC_ATOP paints only where the buffer already has track pixels, so the fill is clipped
        // to the pill outline.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Example: progress 40 of 100 on a 300 px bar gives percent 0.4, so the fill ends at x
        // 120; nothing clamps the progress, so values above maxProgress reach past the width.
        float percent = currentProgress / maxProgress;
        float progressEndX = percent * mWidth;// 进度的终点X

        // The gradient runs from 0 to the fill's end, so the whole color ramp always spans the
        // filled length; with no progress no shader is built and the rect has zero width.
        if (currentProgress > 0) {
            Shader mShader = new LinearGradient(0, 0, progressEndX, 0, Color.parseColor("#ffd802"),
                    Color.parseColor("#feb604"), Shader.TileMode.REPEAT);   // 一个材质,打造出一个线性梯度沿著一条线。
            mPaint.setShader(mShader);
        }

        RectF oval3 = new RectF(0, 0, progressEndX, mHeight);// 设置个新的长方形
        canvas.drawRoundRect(oval3, round, round, mPaint);

    }


    /**
     * 画进度字
     *
     * @param canvas
     * @param mPaint
     */
    private void canvasProgressText(final Canvas canvas, final Paint mPaint) {
        float percent = currentProgress / maxProgress;
        float fntTextWid = percent * mWidth;
        // Clears the gradient left on the shared paint by canvasProgress so the text uses the
        // plain color.
        mPaint.setShader(null);
        mPaint.setColor(0xFFFF0000);
        mPaint.setTextSize(fontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // FontMetrics top is negative, so subtracting the mean of top and bottom centers the
        // glyphs vertically; for height 30, top -15 and bottom 4 this gives 15 + 7.5 - 2, which
        // truncates to 20.
        int baseLineY = (int) (mHeight / 2 - fm.top / 2 - fm.bottom / 2);
        // 进度转换成百分比
        int result = (int) ((currentProgress / maxProgress) * 100);
        // 显示当前进度为百分比
        canvas.drawText(result + "%", fntTextWid - txtRightMargin, baseLineY, mPaint);
    }

    private float btm_wid;
    private float btm_height;

    /**
     * 在进度末端画缩放后的图标
     *
     * @param canvas
     * @param mPaint
     */
    private void canvasRightIcon(final Canvas canvas, Paint mPaint) {

        // Drops the SRC_ATOP mode and the gradient so the icon draws normally; canvasProgress sets
        // the mode again on the next frame.
        mPaint.setXfermode(null);
        mPaint.setShader(null);
        float percent = currentProgress / maxProgress;
        float progressEndX = percent * mWidth;// 进度的终点X
        // The drawable is decoded, scaled and recycled on every draw, so no bitmap is kept between
        // frames.
        Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_dialog_update);
        int width = iconBitmap.getWidth();
        int height = iconBitmap.getHeight();
        // Leaves 5 px above and below the icon, matching the y offset of 5 used when drawing it.
        btm_height = mHeight - 10;
        float scaleWidth = btm_wid / width;
        float scaleHeight = btm_height / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Example: a 100 by 48 px icon with btm_wid 100 and mHeight 30 scales by 1.0 horizontally
        // and by 20/48 vertically.
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap needBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, width, height,
                matrix, true);
        // The icon's left edge sits at the fill's end, so the icon extends to the right of the
        // filled part.
        canvas.drawBitmap(needBitmap, progressEndX, 5, mPaint);
        recycleBitmap(iconBitmap, needBitmap);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST both take the full offered width, so wrap_content fills the parent;
        // UNSPECIFIED gives 0, which makes onDraw skip drawing.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {// 精确模式
            // 填充父控件
            mWidth = widthSpecSize;
        } else {// 未指定模式
            mWidth = 0;
        }

        // Any height except an exact one gets the 15 dp default.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {// 包裹内容
            mHeight = (int) ScreenUtils.dp2px(mContext, 15); //这里设置默认高度为15dp
        } else {// 精确模式
            mHeight = heightSpecSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * 设置进度条总长
     */
    public void setMaxProgress(float max) {
        // Only assigns the value and does not invalidate, so the bar changes on the next redraw.
        if (maxProgress != max) {
            maxProgress = max;
        }
    }

    public void setFontSize(float fontSize) {
        // The argument is in dp-like units and is scaled by density, like the default of 14 set in
        // init.
        this.fontSize = fontSize * density;
    }

    public float getTxtRightMargin() {
        return txtRightMargin;
    }

    /**
     * 设置进度文字的右边距
     */
    public void setTxtRightMargin(float txtRightMargin) {
        this.txtRightMargin = txtRightMargin * density;
    }


    /**
     * 更新进度值
     *
     * @param progress 进行到的进度
     */
    public void updateProgress(float progress) {
        // Stores the raw value without clamping; invalidate schedules onDraw, which derives every
        // position from it.
        currentProgress = progress;
        invalidate();

    }

    public void recycleBitmap(Bitmap dstBitmap, Bitmap srcBitmap) {
        if (dstBitmap != null) {
            dstBitmap.recycle();
        }
        if (srcBitmap != null) {
            srcBitmap.recycle();
        }
    }

    /**
     * Frees the offscreen buffer's pixels and drops the canvas that draws into it.
     */
    public void onDestory() {
        if (temp != null) {
            temp.recycle();
        }
        tempCanvas = null;
    }
}
