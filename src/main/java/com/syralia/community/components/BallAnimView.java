/*
 * Animates two ball icons that roll with device tilt on a transparent surface. Accelerometer
 * events, received while the view is attached, set a tilt quadrant, move each ball by its own
 * speed, undo moves that would overlap a neighbour, clamp the balls to the edges and ease each
 * icon's rotation. A separate render thread, started in surfaceCreated and joined in
 * surfaceDestroyed, redraws from the committed prevX/prevY and angle about every 30 ms at most.
 * The balls exist only between those two surface callbacks, and sensor events that arrive outside
 * that window are dropped.
 */
package com.syralia.community.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syralia.community.R;
import com.syralia.comp.base.ui.DensityUtil;

import java.util.Arrays;

public class BallAnimView extends SurfaceView implements SensorEventListener, SurfaceHolder.Callback, Runnable {

    /**
     * Minimum frame period: run busy-waits until more than this many milliseconds have passed
     * since the frame began.
     */
    public static final int FRAME_DELAY_MS = 30;

    private static final String TAG = "BallAnim";

    /**
     * Surface width minus 3 px, set in surfaceCreated and used as the right edge for clamping;
     * height below does the same for the bottom edge.
     */
    private int width;

    private int height;

    /**
     * Tilt quadrant taken from the signs of the accelerometer x and y; it decides which end of the
     * sorted balls each overlap pass starts from.
     */
    enum DIR {
        lt, lb, rt, rb
    }

    /**
     * Stays null until the first accelerometer event, when updateDirection sets it before
     * updatePositions reads it.
     */
    DIR direction;

    /**
     * x and y hold the tentative position during an update, while prevX and prevY hold the
     * committed position used for sorting, clamping and drawing. angle is the drawn rotation in
     * degrees, and targetAngle is the last target it eased toward.
     */
    class BallItem {
        float x, y;
        float prevX, prevY;
        float angle;
        float targetAngle;
        float speed;
        String emoji;
        Drawable drawable;
    }

    SurfaceHolder holder;
    Canvas canvas;
    Paint paint;

    /**
     * Written by the surface callbacks and read in the render loop; volatile lets the render
     * thread see the stop flag.
     */
    volatile boolean running;

    private Thread renderThread;

    /**
     * Per-ball tables indexed by creation order; createBalls reads only as many entries as the
     * balls it makes, currently two.
     */
    private int[] emojis = {0x1F601, 0x1F602, 0x1F603, 0x1F604};
    private float[] speeds = {2.8f, 2.1f, 3.2f, 2.6f};
    private int[] iconResIds = {R.drawable.icon_ball_1, R.drawable.icon_ball_2, R.drawable.icon_ball_3, R.drawable.icon_ball_4};
    private float[] baseAngles = {30f, 60f, 45f, 50f};
    /**
     * Ball diameter in pixels (30 dp), which is also the smallest centre distance allowed between
     * two balls.
     */
    private int ballSize;
    private BallItem[] balls;
    private Matrix matrix = new Matrix();

    public BallAnimView(Context context) {
        this(context, null);
    }

    public BallAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * rx and ry are the accelerometer x and y. Each ball first moves by the tilt times its own
     * speed, and the overlap passes then undo that move on any axis where the ball lands too close
     * to its neighbour. Example: rx = 3, ry = 4 and speed 2.8 give x -= 8.4 and y += 11.2.
     */
    private void updatePositions(float rx, float ry) {

        // 重力分量过小时忽略
        float route = rx * rx + ry * ry;
        // The test compares the squared tilt, so a tilt with magnitude below about 0.55 leaves
        // every ball where it was.
        if (route < 0.3d) {
            return;
        }

        // 不碰撞时的移动速度是恒定的
        for (BallItem ball : balls) {
            ball.x -= rx * ball.speed;
            ball.y += ry * ball.speed;
        }

        // 碰撞算法，算出防止重叠后的x轴
        Arrays.sort(balls, (ballItem1, ballItem2) -> Float.compare(ballItem1.prevX, ballItem2.prevX));
        // Balls are sorted by committed x, so array neighbours are also neighbours along x. For lt
        // and lb the x step goes leftward (rx >= 0), so the pass starts at the leftmost ball, and
        // any ball ending within ballSize of the one before it has its x step reversed. For the
        // other directions the pass starts from the right end.
        if (direction == DIR.lb || direction == DIR.lt) {
            for (int i = 1; i < balls.length; i++) {
                float dis = distance(balls[i].x, balls[i].y, balls[i - 1].x, balls[i - 1].y);
                if (dis < ballSize) {
                    // Adding rx * speed exactly cancels this frame's x step, leaving the ball at
                    // its previous x.
                    balls[i].x += rx * balls[i].speed;
                }
            }
        } else {
            for (int i = balls.length - 2; i >= 0; i--) {
                float dis = distance(balls[i].x, balls[i].y, balls[i + 1].x, balls[i + 1].y);
                if (dis < ballSize) {
                    balls[i].x += rx * balls[i].speed;
                }
            }
        }
        // The same pass runs on y after re-sorting by committed y. For lt and rt the y step goes
        // upward (ry < 0), so the pass starts from the topmost ball; otherwise it starts from the
        // bottom.
        Arrays.sort(balls, (ballItem1, ballItem2) -> Float.compare(ballItem1.prevY, ballItem2.prevY));
        if (direction == DIR.lt || direction == DIR.rt) {
            for (int i = 1; i < balls.length; i++) {
                float dis = distance(balls[i].x, balls[i].y, balls[i - 1].x, balls[i - 1].y);
                if (dis < ballSize) {
                    // Subtracting ry * speed cancels this frame's y step.
                    balls[i].y -= ry * balls[i].speed;
                }
            }
        } else {
            for (int i = balls.length - 2; i >= 0; i--) {
                float dis = distance(balls[i].x, balls[i].y, balls[i + 1].x, balls[i + 1].y);
                if (dis < ballSize) {
                    balls[i].y -= ry * balls[i].speed;
                }
            }
        }

        // 把当前x，y赋值为下一时刻碰撞的prevX,prevY。用于下一时刻重力感应事件使用
        for (BallItem ball : balls) {
            // Commits the resolved position, which the next event then sorts and checks overlap
            // against.
            ball.prevX = ball.x;
            ball.prevY = ball.y;
        }
    }

    /**
     * Keeps each centre at least half a ball from every edge, writing the clamped value to both x
     * and prevX, and to both y and prevY. Example: ballSize 90 and width 1077 allow centres from
     * 45 to 1032, with ballSize / 2 done in integer division.
     */
    private void clampToBounds() {
        // 防止越界
        for (BallItem ball : balls) {
            if (ball.prevX < ballSize / 2) {
                ball.x = ball.prevX = ballSize / 2;
            } else if (ball.prevX > width - ballSize / 2) {
                ball.x = ball.prevX = width - ballSize / 2;
            }
            if (ball.prevY < ballSize / 2) {
                ball.y = ball.prevY = ballSize / 2;
            } else if (ball.prevY > height - ballSize / 2) {
                ball.y = ball.prevY = height - ballSize / 2;
            }
        }
    }

    /**
     * Draws from the committed positions and returns without drawing when lockCanvas gave no
     * canvas.
     */
    private void drawBalls(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // 重绘时先把背景清除
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Clearing with CLEAR keeps the surface transparent outside the balls, instead of leaving
        // earlier frames behind.
        for (BallItem ball : balls) {
            // Rotates around the ball centre, draws, then rotates back by the same angle so the
            // next ball starts from an unrotated canvas.
            canvas.rotate(ball.angle, ball.prevX, ball.prevY);
            ball.drawable.setBounds((int) (ball.prevX - ballSize / 2), (int) (ball.prevY - ballSize / 2), (int) (ball.prevX + ballSize / 2), (int) (ball.prevY + ballSize / 2));
            ball.drawable.draw(canvas);
            canvas.rotate(-ball.angle, ball.prevX, ball.prevY);
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Registers this view for surface callbacks, which are what start and stop the render thread.
     */
    private void init(Context context) {
        ballSize = DensityUtil.dpToPx(context, 30);
        setFocusable(true);
        setFocusableInTouchMode(false);
        holder = getHolder();
        holder.addCallback(this);
        canvas = new Canvas();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered while attached and unregistered again on detach.
        manager.registerListener(BallAnimView.this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDetachedFromWindow() {
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        manager.unregisterListener(BallAnimView.this);
        super.onDetachedFromWindow();
    }

    /**
     * Places the two balls along the bottom edge from the left, 10 px apart, so width and height
     * must be set first. Example: ballSize 90 gives centres at x = 45 and 145, with y = height -
     * 45.
     */
    private void createBalls() {
        balls = new BallItem[2];
        for (int i = 0; i < balls.length; i++) {
            balls[i] = new BallItem();
            balls[i].prevX = balls[i].x = (ballSize + 10) * i + ballSize / 2;
            balls[i].prevY = balls[i].y = height - ballSize / 2;
            balls[i].emoji = String.valueOf(Character.toChars(emojis[i]));
            balls[i].targetAngle = balls[i].angle = baseAngles[i];
            balls[i].speed = speeds[i];
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), iconResIds[i], null);
            balls[i].drawable = drawable;
        }
    }

    /**
     * 更新每个ball的角度
     */
    public void updateAngles(float ox, float oy) {
        // Turns the tilt vector into a heading in degrees: acos(oy / length) gives 0 to 180, and
        // the result is mirrored into 180 to 360 when ox < 0. Example: ox = 0, oy = 9.8 gives 0,
        // while ox = -9.8, oy = 0 gives 270.
        double ppow = ox * ox + oy * oy;
        double p = Math.sqrt(ppow);
        double sina = oy / p;
        // Clamps the ratio to the domain of acos in case rounding pushes it just past ±1.
        if (sina > 1) {
            sina = 1;
        } else if (sina < -1) {
            sina = -1;
        }
        double a = Math.acos(sina);
        if (ox < 0) {
            a = Math.PI * 2 - a;
        }
        a = a * 180d / Math.PI;
        for (int i = 0; i < balls.length; i++) {
            float angle = balls[i].angle;
            float lastTarget = balls[i].targetAngle;
            float target = (float) a + baseAngles[i];
            float next;
            // When the target jumps more than 20 degrees from the last one, the ball heads only 20
            // degrees past its current angle, and easing then moves it 1/20 of the way there.
            // Example: angle 30, last target 30 and new target 40 give next 40 and a new angle of
            // 30.5.
            if (target - lastTarget > 20) {
                next = angle + 20;
            } else if (lastTarget - target > 20) {
                next = angle - 20;
            } else {
                next = target;
            }
            // 每次只向目标角度靠近 1/20
            angle = angle - (angle - next) / 20;
            float detla = angle - balls[i].angle;
            // Changes under 0.3 degrees are dropped, and targetAngle also keeps its old value, so
            // the next jump test compares against the last stored target.
            if (Math.abs(detla) < 0.3) {
                continue;
            }
            // Wraps only past 360, by subtracting 360 once.
            if (angle > 360) {
                angle = angle - 360;
            }
            balls[i].angle = angle;
            balls[i].targetAngle = target;
        }

    }

    /**
     * Maps the tilt signs to a quadrant: ox >= 0 gives lb or lt, ox < 0 gives rb or rt, and oy >=
     * 0 picks the b form.
     */
    void updateDirection(float ox, float oy) {
        if (ox >= 0 && oy >= 0) {
            direction = DIR.lb;
        } else if (ox >= 0) {
            direction = DIR.lt;
        } else if (oy >= 0) {
            direction = DIR.rb;
        } else {
            direction = DIR.rt;
        }
    }

    /**
     * Guards against a nested sensor callback running while an update is in progress.
     */
    private boolean updating = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (balls == null || balls.length == 0) {
            return;
        }
        if (updating) {
            return;
        }

        // Order matters here: direction must be set before updatePositions reads it, clamping must
        // follow the move, and angles are updated last.
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            updating = true;

            updateDirection(event.values[0], event.values[1]);
            updatePositions(event.values[0], event.values[1]);
            clampToBounds();
            updateAngles(event.values[0], event.values[1]);

            updating = false;
        }

    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void run() {
        // Each frame locks the canvas, draws and posts it, then spins with Thread.yield until more
        // than FRAME_DELAY_MS has passed since the frame began, so draw time counts toward the
        // delay.
        while (running) {
            // 每帧至少间隔 FRAME_DELAY_MS 毫秒
            long started = java.lang.System.currentTimeMillis();
            // Draws under the holder's lock; running is checked again so the surface is not locked
            // after surfaceDestroyed.
            synchronized (holder) {
                if (running)
                    canvas = holder.lockCanvas();
                else return;
                drawBalls(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            int deltaTime = (int) (java.lang.System.currentTimeMillis() - started);
            while (deltaTime <= FRAME_DELAY_MS) {
                deltaTime = (int) (java.lang.System.currentTimeMillis() - started);
                Thread.yield();
            }
        }
    }

    /**
     * width and height are read here, and createBalls runs before the thread starts so the first
     * frame finds balls to draw.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        width = getWidth() - 3;
        height = getHeight() - 3;
        createBalls();
        renderThread = new Thread(this);
        renderThread.start();
    }

    /**
     * Joining the render thread before nulling balls stops it from drawing once the surface is
     * gone; an interrupted join restores the interrupt flag.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (renderThread != null) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
        // With balls null, later sensor events return early until surfaceCreated makes new balls.
        balls = null;
    }

    /**
     * Size changes are ignored, so width and height keep the values read in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


}
