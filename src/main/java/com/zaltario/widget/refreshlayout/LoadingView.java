/*
 * A square view that draws a white disc, a water circle whose wave rises inside it, a bitmap over
 * that circle, and a progress arc around the edge. The wave is drawn on an offscreen bitmap with
 * SRC_IN, so only the part inside the circle shows. WaveProgressAnim drives the water level in
 * percent and the horizontal shift, and onDraw rebuilds the wave path from both on every frame.
 * The arc is driven separately by setProgress and setMax. An optional listener can change the wave
 * height and the text of an attached TextView.
 */
package com.zaltario.widget.refreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

public class LoadingView extends View {
    /**
     * 1 puts the water line at the top (y = 0) and 0 puts it at the bottom.
     */
    private float percent = 1f;//水位进度百分比，范围为（0-1）
    private float waveWidth;//单个水波的宽度
    private float waveHeight;//水波的高度
    private int waveColor;//水波的颜色
    private float waveMovingDistance;//水波水平移动距离
    private int waveNum;//水波个数
    private Path wavePath;//水波路径
    private Paint wavePaint;//绘制水波的画笔
    private WaveProgressAnim waveProgressAnim;//水波进度推移动画
    private int defaultSize;//默认大小
    private Context mContext;
    private int viewSize;//视图大小
    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    private Paint circlePaint;
    private int bgColor;
    private float progressNum=100f;  //动画改变的值
    private float maxNum=100f;  //动画改变的最大值
    private TextView textView;  //当文字显示数值时，不会用TextView
    private OnAnimationListener onAnimationListener;
    private RectF oval;

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    private void init(Context context,AttributeSet attrs) {
        mContext=context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        waveWidth = typedArray.getDimension(R.styleable.LoadingView_wave_width, ScreenUtils.dp2px(mContext, 25));
        waveHeight = typedArray.getDimension(R.styleable.LoadingView_wave_height, ScreenUtils.dp2px(mContext, 5));
        waveColor = typedArray.getColor(R.styleable.LoadingView_wave_color, Color.GREEN);
        bgColor = typedArray.getColor(R.styleable.LoadingView_bg_color, Color.GRAY);
        mStrokeWidth = typedArray.getDimension(R.styleable.LoadingView_strokeWidth, 0);
        mRingColor = typedArray.getColor(R.styleable.LoadingView_ringColor, 0xFFFFFFFF);
        typedArray.recycle();

        //水波路径
        wavePath = new Path();
        //水波画笔
        wavePaint = new Paint();
        //反锯齿
        wavePaint.setColor(Color.GREEN);
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        //默认大小
        defaultSize = ScreenUtils.dp2px(mContext, 200);
        // An early estimate; onMeasure recomputes it from the real size. Example: 200dp = 400 px
        // and waveWidth 50 px gives ceil(4.0) = 4.
        waveNum=(int) Math.ceil(Double.parseDouble(String.valueOf((defaultSize/waveWidth)/2f)));

        //取下面的圆和上面的波的重合部分
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //圆画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.GRAY);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(bgColor);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.WHITE);

        //水波动画
         waveProgressAnim = new WaveProgressAnim();

        //闪电
        oval = new RectF();
        thunderBitmap= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.thunder);
    }
    private Paint bgPaint;
    private float mStrokeWidth;
    private int mRingColor;
    private Paint mRingPaint;
    private Bitmap thunderBitmap;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specHeightSize = measureSize(defaultSize, heightMeasureSpec);
        int specWidthSize = measureSize(defaultSize, widthMeasureSpec);
        // The view is forced square. Example: width EXACTLY 300, height AT_MOST 500 and default
        // 400 give 300 and 400, so the size is 300.
        int size = Math.min(specWidthSize, specHeightSize);
        setMeasuredDimension(size, size);
        viewSize = size;
        waveNum=(int) Math.ceil(Double.parseDouble(String.valueOf((viewSize/waveWidth)/2f)));
    }

    //onMeasure调用，测量实际宽高
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx=viewSize/2;
        int cy=viewSize/2;
        // Pulls the radius in by half the stroke so the ring's stroke stays inside the view.
        int radius = (int) (viewSize / 2 - mStrokeWidth / 2);
        float cPadding = viewSize / 2 - mStrokeWidth;
        // This is half the side of a square inscribed in a circle of radius cPadding. The water
        // circle uses it as its radius, and the bitmap's rectangle is the square around that
        // circle. Example: size 400 and stroke 10 give cPadding 190, hypotenuse about 134.35, and
        // a rectangle from 65 to 335.
        double hypotenuse=Math.sqrt(2d)/2*cPadding;
        canvas.drawCircle(viewSize / 2, viewSize / 2,viewSize/2-mStrokeWidth,bgPaint);
        //创建一个bitmap，在上面使用canvas画圆
        bitmap = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawCircle(viewSize / 2, viewSize / 2,
                (float)( Math.sqrt(2)/2*cPadding), circlePaint);
        //画水波
        bitmapCanvas.drawPath(getWavePath(), wavePaint);
        //绘制新图像，在原有图像像素的基础上进行运算
        canvas.drawBitmap(bitmap, 0, 0, null);

        //画闪电 对应上述画水波，
        Rect src=new Rect(0,0,thunderBitmap.getWidth(),thunderBitmap.getHeight());
        // cx is used for both axes because the view is square. The +1 makes up for the truncation
        // toward zero on the right and bottom edges.
        Rect dst=new Rect((int)(cx-hypotenuse),(int)(cx-hypotenuse),(int)(cx+hypotenuse)+1,(int)(cx+hypotenuse)+1);
        canvas.drawBitmap(thunderBitmap,src,dst,null);

        //画圆环
        oval.left = cx - radius;
        oval.top = cy - radius;
        oval.right = radius * 2 + cx - radius;
        oval.bottom = radius * 2 + cy - radius;
        // The arc starts at the top (-90°) and sweeps clockwise. Example: 25 of 100 gives 90°.
        float angle = mProgress / ((float) mTotalProgress) * 360;
        canvas.drawArc(oval, -90, angle, false, mRingPaint);
    }
    /**
     * 获取水波的运动路径
     * @return
     */
    private Path getWavePath(){
        // Traces the filled water shape. It starts at the right edge at the water line, goes down
        // to the bottom corners, returns to the water line shifted left by waveMovingDistance,
        // then runs waves rightward and closes. Example: size 400 and percent 0.25 put the water
        // line at y = 300.
        wavePath.reset();
        //绕过去重画
        wavePath.moveTo(viewSize,viewSize*(1-percent));
        //平移到右下角
        wavePath.lineTo(viewSize,viewSize);
        //平移到左下角
        wavePath.lineTo(0,viewSize);
        //平移到起始点
        wavePath.lineTo(-waveMovingDistance,viewSize*(1-percent));
        float currentWaveHeight = waveHeight;
        if (null != onAnimationListener) {
            // The listener's result is used unless it is 0 while below full level, in which case
            // the default height stays.
            if (0 == onAnimationListener.howToChangeWaveHeight(percent, waveHeight) && percent < 1.0f) {
                currentWaveHeight = waveHeight;
            } else {
                currentWaveHeight = onAnimationListener.howToChangeWaveHeight(percent, waveHeight);
            }
        }

        // Each pass adds one wavelength of 2 × waveWidth, and waveNum × 2 passes cover at least
        // twice the view. Example: 4 × 2 × 100 = 800 px, so even a 400 px shift leaves the right
        // edge filled.
        for(int i=0;i<waveNum*2;i++){//画贝塞尔曲线实现水波
            wavePath.rQuadTo(waveWidth/2,currentWaveHeight,waveWidth,0);//rQuadTo:画的相对位置；quadTo：相对原始位置
            wavePath.rQuadTo(waveWidth/2,-currentWaveHeight,waveWidth,0);
        }
        wavePath.close();
        return wavePath;
    }


    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 设置水位的当前进度，范围为（0-1）
     *
     * @param percent 水位进度百分比
     */
    public void setProgressInner(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * 启动动画
     * @param duration 动画执行时间
     */
    public void startAnimation(long duration) {
        // The water starts full before the first frame.
        setProgressInner(1);
        waveProgressAnim.setDuration(duration);
        // Each repeat runs interpolatedTime from 0 to 1 again, restarting the rise.
        waveProgressAnim.setRepeatCount(Animation.INFINITE);
        waveProgressAnim.setInterpolator(new LinearInterpolator());
        waveProgressAnim.setFillAfter(true);
        this.startAnimation(waveProgressAnim);
    }

    /**
     * 取消动画
     */
    public void stopAnimation() {
        if (waveProgressAnim != null)
            waveProgressAnim.cancel();
    }
    //外部为动画改变高度提供接口
    public interface OnAnimationListener {
        String howToChangeText(float interpolatedTime, float updateNum, float maxNum);
        //外部来改变高度高了的话可做一个弹跳效果
        float howToChangeWaveHeight(float percent, float waveHeight);

    }
    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }
    /**
     * 推移动画
     */
    public class WaveProgressAnim extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // At time 0 the water is forced full. Otherwise, with progressNum and maxNum both 100,
            // percent equals interpolatedTime, so the water rises from the bottom each cycle.
            if (interpolatedTime == 0) {
                percent = 1;
            } else {
                //水位为 progressNum * interpolatedTime / maxNum
                percent = progressNum * interpolatedTime / maxNum;

            }
            if (null != textView && null != onAnimationListener) {
                textView.setText(onAnimationListener.howToChangeText(interpolatedTime, progressNum, maxNum));
            }
            // Shifts by exactly waveNum wavelengths over a cycle, so the wave is in the same phase
            // when the animation repeats.
            waveMovingDistance = interpolatedTime * waveNum * waveWidth * 2;
            // Requests a redraw; onDraw then picks up the new percent and shift.
            postInvalidate();
        }
    }
    /**
     * Affects only the ring arc, not the water level.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * 设置最大progress
     *
     * @param max
     */
    public void setMax(int max) {
        // Does not redraw; the new maximum applies on the next draw.
        mTotalProgress = max;
    }

    private int mProgress = 0;

    private int mTotalProgress = 100;
}
