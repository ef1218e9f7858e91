/*
 * Lays out up to twelve stranger avatars on three concentric dotted rings inside a square view.
 * onMeasure makes the view as tall as it is wide, onSizeChanged derives the ring radii and, once,
 * the candidate points on each ring, and setItemAndShowAnim inflates one hidden item per stranger
 * and sorts it into a ring. onLayout then places each ring's items on randomly chosen points of
 * that ring, dispatchDraw paints the rings beneath the children, and PlanetAnimator later reads
 * the ring lists to make the items visible.
 */
package com.syralia.community.components.come_across;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.bean.StrangerItem;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邂逅星球 视图
 */

public class PlanetLayout extends RelativeLayout {
    private static final String TAG = "PlanetLayout";
    private static final int CENTER_OFFSET = 65;
    private static final float BASE_SIZE_DP = 25;
    private static final int INNER_COUNT = 3;

    private int measuredHeight;
    private int diameter;
    private int innerRadius;
    private int middleRadius;
    private int outerRadius;
    private int itemSize;
    private int centerMargin;
    private PointF center = new PointF();
    /**
     * Angles in degrees clockwise from the top; each ring has more slots than the items it can
     * hold (4 for 3 inner, 6 for 4 middle, 10 for 5 outer), so the empty slots move with each
     * shuffle.
     */
    private int[] innerAngles = {45, 135, 225, 315};
    private int[] middleAngles = {10, 70, 155, 190, 260, 295};
    private int[] outerAngles = {22, 48, 90, 126, 162, 210, 238, 288, 316, 354};

    /**
     * Avatar sizes in dp; each item takes one of its ring's two values at random.
     */
    private static final int[] INNER_ITEM_SIZES = new int[]{60, 50};
    private static final int[] MIDDLE_ITEM_SIZES = new int[]{40, 43};
    private static final int[] OUTER_ITEM_SIZES = new int[]{30, 35};

    private ArrayList<PointF> innerPoints = new ArrayList<>();
    private ArrayList<PointF> middlePoints = new ArrayList<>();
    private ArrayList<PointF> outerPoints = new ArrayList<>();

    private ArrayList<StrangerItem> innerItems = new ArrayList<>();
    private ArrayList<StrangerItem> middleItems = new ArrayList<>();
    private ArrayList<StrangerItem> outerItems = new ArrayList<>();

    private Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int itemLayoutId;
    private LayoutInflater inflater;
    /**
     * Set when new items arrive so the next onLayout places them; later layout passes leave the
     * children where they are.
     */
    private boolean needsLayout = true;
    private StrangerClickListener clickListener;
    /**
     * Guards computeOrbits so the ring points are built only on the first size change.
     */
    private boolean pointsComputed = false;
    private Context context;

    public PlanetLayout(Context context) {
        this(context, null);
    }

    public PlanetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(getContext());
        itemLayoutId = R.layout.community_item_stranger;
        initPaints();
    }

    /**
     * Math.random() lies in [0, 1), so the index is 0 or 1; for example 0.73 picks size[1]. The
     * params belong to the avatar view, so only the avatar is resized, not the item root.
     */
    private void setItemSize(LayoutParams lp, int[] size) {
        // width and height share one randomly picked size
        lp.height = lp.width = DensityUtil.dpToPx(getContext(), size[(int) (Math.random() * 2)]);
    }

    /**
     * 计算星球轨道内元素的位置
     */
    private void computeOrbits() {
        if (pointsComputed) {
            return;
        }
        pointsComputed = true;
        //内环
        addOrbitPoints(innerAngles, innerRadius, innerPoints);
        //中环
        addOrbitPoints(middleAngles, middleRadius, middlePoints);
        //外环
        addOrbitPoints(outerAngles, outerRadius, outerPoints);
    }

    /**
     * Angle 0 points straight up and angles grow clockwise because screen y grows downward: at 90
     * degrees with radius 220 on a 1080 px view the point is (760, 540), and at 45 degrees it is
     * about (695.6, 384.4).
     */
    private void addOrbitPoints(int[] angles, int radius, ArrayList<PointF> points) {
        for (int i = 0; i < angles.length; i++) {
            float x = (float) (diameter / 2 + Math.sin(angles[i] * Math.PI / 180) * radius);
            float y = (float) (diameter / 2 - Math.cos(angles[i] * Math.PI / 180) * radius);
            PointF point = new PointF(x, y);
            points.add(point);
        }
    }

    private void initPaints() {
        // Base item size (1.3 times 25 dp) and the gap kept free around the centre, both used by
        // onSizeChanged to derive the ring radii.
        itemSize = DensityUtil.dpToPx(context, BASE_SIZE_DP * 1.3f);
        centerMargin = DensityUtil.dpToPx(context, BASE_SIZE_DP);

        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(5);

        Path path = new Path();
        path.addCircle(0, 0, 4.8f, Path.Direction.CW);
        // Each ring is drawn as dots: the effect stamps a small circle along the stroke, here of
        // radius 4.8 px every 17 px; the middle and outer rings use smaller dots.
        PathDashPathEffect effect = new PathDashPathEffect(path, 17, 2.2f, PathDashPathEffect.Style.TRANSLATE);
        innerPaint.setPathEffect(effect);

        middlePaint.setColor(Color.WHITE);
        middlePaint.setStyle(Paint.Style.STROKE);
        middlePaint.setStrokeWidth(3);

        Path path2 = new Path();
        path2.addCircle(0, 0, 3.0f, Path.Direction.CW);
        PathDashPathEffect effect2 = new PathDashPathEffect(path2, 15, 18, PathDashPathEffect.Style.TRANSLATE);
        middlePaint.setPathEffect(effect2);

        outerPaint.setColor(Color.WHITE);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(2.5f);

        Path path3 = new Path();
        path3.addCircle(0, 0, 2.2f, Path.Direction.CW);
        PathDashPathEffect effect3 = new PathDashPathEffect(path3, 10, 2, PathDashPathEffect.Style.TRANSLATE);
        outerPaint.setPathEffect(effect3);
    }

    private void performLayoutCircleItems(ArrayList<StrangerItem> items, ArrayList<PointF> points) {
        if (items.size() > 0) {
            // Shuffling and then taking the first count points picks a random subset of slots each
            // time; this relies on every ring having at least as many points as items, which the
            // 3/4/5 split in setItemAndShowAnim keeps.
            Collections.shuffle(points);
            int count = items.size();
            LogUtils.logDebug("performLayoutCircleItems=" + count);
            for (int i = 0; i < count; i++) {
                View itemView = items.get(i).getRootView();
                // Centres the view on its point using the size set in onMeasure.
                itemView.layout((int) (points.get(i).x - itemView.getMeasuredWidth() / 2), (int) (points.get(i).y - itemView.getMeasuredHeight() / 2),
                        (int) (points.get(i).x + itemView.getMeasuredWidth() / 2), (int) (points.get(i).y + itemView.getMeasuredHeight() / 2));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rings are drawn before super.dispatchDraw so the avatars paint over them.
        canvas.drawCircle(center.x, center.y, innerRadius, innerPaint);
        canvas.drawCircle(center.x, center.y, middleRadius, middlePaint);
        canvas.drawCircle(center.x, center.y, outerRadius, outerPaint);
        super.dispatchDraw(canvas);
    }

    public void clearItems() {
        innerItems.clear();
        middleItems.clear();
        outerItems.clear();
        // Also removes the inflated child views, keeping the ring lists and the children in step.
        removeAllViews();
    }

    /**
     * Returns the live list, not a copy; PlanetAnimator reads it to queue the reveals.
     */
    public ArrayList<StrangerItem> getInnerStrangerItem() {
        return innerItems;
    }

    public ArrayList<StrangerItem> getMiddleStrangerItem() {
        return middleItems;
    }

    public ArrayList<StrangerItem> getOutterStrangerItem() {
        return outerItems;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // With no items nothing is placed; super.onLayout is never called, so RelativeLayout rules
        // never position these children.
        if (innerItems.size() == 0 && middleItems.size() == 0 && outerItems.size() == 0) {
            return;
        }
        LogUtils.logDebug("------------------------onLayout=");
        if (needsLayout) {
            performLayoutCircleItems(innerItems, innerPoints);
            performLayoutCircleItems(middleItems, middlePoints);
            performLayoutCircleItems(outerItems, outerPoints);
            needsLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        diameter = getMeasuredWidth();
        // Forces a square: the height becomes the measured width, which the radius math in
        // onSizeChanged assumes.
        setMeasuredDimension(diameter, diameter);
        if (innerItems.size() != 0 || middleItems.size() != 0 || outerItems.size() != 0) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View view = getChildAt(i);
                // Re-measures each child at exactly 3 px more than the size the superclass just
                // measured, so a 150 px item becomes 153 px before onLayout centres it.
                view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + 3, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getMeasuredHeight() + 3, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(diameter / 2f, diameter / 2f);
        // Half the width minus the centre margin and base item size, split into thirds for the
        // rings; for example diameter 1080, centerMargin 75 and itemSize 98 give 367, so the radii
        // are 220, 342 and 465, since multiplying before dividing keeps integer thirds.
        int remainingSpace = diameter / 2 - centerMargin - itemSize;
        innerRadius = itemSize + remainingSpace * 1 / 3;
        middleRadius = itemSize + remainingSpace * 2 / 3;
        outerRadius = itemSize + remainingSpace * 3 / 3;
        // The new radii reach the points only on the first call; later size changes redraw the
        // rings but keep the earlier points.
        computeOrbits();
    }

    /**
     * 设置陌生人的视图
     */
    public void setItemAndShowAnim(List<ComeAcrossStranger> list) {
        // Marks the next layout pass to place the new items, then drops all previous items and
        // child views.
        needsLayout = true;
        clearItems();
        inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            final ComeAcrossStranger stranger = list.get(i);
            View view = inflater.inflate(itemLayoutId, this, false);
            // Items start invisible; PlanetAnimator makes each one visible as it fades it in.
            view.setVisibility(INVISIBLE);
            CircleImageView avatarIv = view.findViewById(R.id.avatar_iv);
            AppCompatImageView genderIv = view.findViewById(R.id.gender_iv);
            avatarIv.setBorderColor(Color.WHITE);
            avatarIv.setBorderWidth(DensityUtil.dpToPx(context, 1));
            // The cast assumes the avatar sits in a RelativeLayout inside the item layout; any
            // other parent type throws ClassCastException here.
            LayoutParams lp = (LayoutParams) avatarIv.getLayoutParams();
            // Gender 1 shows the male icon and 2 the female one; any other value leaves the icon
            // as inflated.
            switch (stranger.getGender()) {
                case 1:
                    genderIv.setImageResource(R.drawable.ic_onlookers_details_page_man);
                    break;
                case 2:
                    genderIv.setImageResource(R.drawable.ic_onlookers_details_page_woman);
                    break;
                default:
                    break;
            }
            String avatarUrl = stranger.getAvatar();
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                ImageLoader.loadAvatar(context, avatarUrl, R.drawable.default_avatar, avatarIv);
            } else {
                avatarIv.setImageResource(R.drawable.default_avatar);
            }
            // The listener field is read at click time, so a listener set after the items are
            // built still receives clicks.
            avatarIv.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onStrangerClick(stranger);
                }
            });
            StrangerItem item = new StrangerItem();
            item.setStranger(stranger);
            item.setAvatar(avatarIv);
            // Positions 0-2 go to the inner ring, 3-6 to the middle and 7-11 to the outer; entries
            // past the twelfth are still added as children but join no ring, so onLayout never
            // places them and PlanetAnimator never reveals them.
            if (i < INNER_COUNT) {
                setItemSize(lp, INNER_ITEM_SIZES);
                item.setRootView(view);
                innerItems.add(item);
            } else if (i >= INNER_COUNT && i < INNER_COUNT + 4) {
                setItemSize(lp, MIDDLE_ITEM_SIZES);
                item.setRootView(view);
                middleItems.add(item);
            } else if (i >= INNER_COUNT + 4 && i < INNER_COUNT + 4 + 5) {
                setItemSize(lp, OUTER_ITEM_SIZES);
                // Outer items, the smallest, also get a 12 dp gender icon.
                RelativeLayout.LayoutParams lp1 = (LayoutParams) genderIv.getLayoutParams();
                lp1.width = DensityUtil.dpToPx(getContext(), 12);
                lp1.height = DensityUtil.dpToPx(getContext(), 12);
                item.setRootView(view);
                outerItems.add(item);
            }

            this.addView(view);
            requestLayout();
        }
    }

    public void setStrangerClickListener(StrangerClickListener listener) {
        this.clickListener = listener;
    }
}
