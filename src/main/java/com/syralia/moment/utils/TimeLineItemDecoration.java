/*
 * Draws a dashed timeline with dots over a moment list. Items created on the same calendar day are
 * joined with a vertical line. Every frame, fillItemStates rebuilds a map from adapter position to
 * a connection type by comparing each moment's yyyy/MM/dd day with its neighbours' days.
 * onDrawOver then, for each attached child, looks up that type and places a dot beside the child's
 * time label. It draws a line up, down, both ways, or not at all.
 */
package com.syralia.moment.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.MineMoment;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.mvp.ui.adapter.MomentLineAdapter;

import java.util.List;

public class TimeLineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One colour, read once in the constructor, is used for both the line and the dots.
     */
    private int lineColor ;
    private int dotRadius;
    private int labelGap ;

    /**
     * 每个item的时间线是上下连接还是单个,或者无
     */
    private SparseArray<ItemState > itemStates ;

    private Paint linePaint;
    private Paint dotPaint;

    /**
     * Kept so dp values can be converted to pixels during drawing.
     */
    private Context context ;
        /**
         * Recomputed on every redraw; positions after the data end
         * keep their last state.
         */
        private static final String TAG ="TimeLineItemDecoration" ;
    public TimeLineItemDecoration(Context context){
        this.context = context ;
        itemStates = new SparseArray<>() ;
        lineColor = context.getResources().getColor(R.color.base_gray_e6e6e6) ;
        labelGap =DensityUtil.dpToPx(context,13) ;
        dotRadius = DensityUtil.dpToPx(context,3) ;
        dotPaint =new Paint(Paint.ANTI_ALIAS_FLAG) ;
        linePaint =new Paint(Paint.ANTI_ALIAS_FLAG) ;
        dotPaint.setColor(lineColor);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 1 px with the 2-on, 2-off dash below draws a thin dotted line.
        linePaint.setStrokeWidth(1);
        DashPathEffect effect =new DashPathEffect(new float[]{2,2},0) ;
        linePaint.setPathEffect(effect);
    }
    /**
     * Number of attached children seen on the last redraw.
     */
    private int lastChildCount =0 ;

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }


    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The adapter must be a MomentLineAdapter, or this cast throws.
        MomentLineAdapter adapter =(MomentLineAdapter)parent.getAdapter() ;
        LogUtils.logDebug("onDrawOver");
        if(adapter.getData().size()==0) {
            return ;
        }
        int childCount = parent.getChildCount() ;
        // The count is stored but not read anywhere else in this class.
        if(childCount!=lastChildCount) {
            lastChildCount=childCount ;
        }
        // The states are rebuilt before the loop so that the lookups below use the current data.
        fillItemStates(adapter);
        for(int i =0;i<childCount;i++){
            // A child being removed can report position -1; it has no entry, gets null and is
            // skipped.
            ItemState itemState = itemStates.get(parent.getChildAdapterPosition(parent.getChildAt(i))) ;
            //根据映射保存的视图类型来分别处理
            if(itemState==null) continue;;
            DataType dataType = itemState.getType() ;
            if(dataType==DataType.None ) continue;
             View view = parent.getChildAt(i) ;

            //测量time view的位置，才能计算绘制点的位置
            TextView timeTextView =view.findViewById(com.syralia.moment.R.id.moment_time_line_side_time);
            if(timeTextView ==null) {
                LogUtils.logDebug( "time textview==null");
                // This returns from the whole method, so children after the one without a time
                // label get nothing drawn in this frame.
                return ;
            }
            int timeTviewTop  =timeTextView.getTop();
            timeTextView.getLeft() ;
            int timeTextViewRight =timeTextView.getRight() ;
            int timeTviewHeight=  timeTextView.getBottom() - timeTviewTop ;
            //时间标签右侧labelGap作为画笔起点
            PointF paintPoint = new PointF() ;
            paintPoint.x =timeTextViewRight +labelGap ;
            // The point is relative to the list: for a label right edge of 100, a gap of 39 px, an
            // item top of 300 and a label spanning 10 to 50, the point is (139, 330).
            paintPoint.y= view.getTop()+timeTviewTop + timeTviewHeight/2 ;
            //按连接类型绘制连线和圆点
            if(dataType==DataType.ConnectTop ){
                drawConnectTop(c,parent,view,paintPoint);
            }else if(dataType ==DataType.ConnectBottom){

                LinearLayout yearDateLayout = view.findViewById(com.syralia.moment.R.id.moment_time_line_year_date_layout) ;
                LinearLayout dateLayout=view.findViewById(com.syralia.moment.R.id.moment_time_line_date_layout);

                // A visible year header pushes the dot down 70 dp and a visible date header
                // another 60 dp. Only the ConnectBottom and Single cases apply this shift.
                if(yearDateLayout.getVisibility() !=View.GONE )
                    paintPoint.y +=DensityUtil.dpToPx(context,70);

                if(dateLayout.getVisibility() !=View.GONE) {
                    paintPoint.y += DensityUtil.dpToPx(context,60);
                }

                drawConnectBottom(c,parent,view,paintPoint);
            }else if(dataType ==DataType.ConnectBoth){
                drawConnectBoth(c,parent,view,paintPoint);
            }else if(dataType ==DataType.Single){
                LinearLayout yearDateLayout = view.findViewById(com.syralia.moment.R.id.moment_time_line_year_date_layout) ;
                LinearLayout dateLayout=view.findViewById(com.syralia.moment.R.id.moment_time_line_date_layout);

                if(yearDateLayout.getVisibility() !=View.GONE )
                    paintPoint.y +=DensityUtil.dpToPx(context,70);

                if(dateLayout.getVisibility() !=View.GONE) {
                    paintPoint.y += DensityUtil.dpToPx(context,60);
                }

                drawSingle(c,parent,view,paintPoint);
            }
        }
    }


    private void drawConnectBoth(Canvas canvas, RecyclerView parent, View view, PointF paintPoint){
        //根据itemview的top和bot确定线段位置
        Path linePath =new Path() ;
        // The line spans the whole item, top to bottom, so it joins the lines of the items above
        // and below.
        linePath.moveTo(paintPoint.x,view.getTop()) ;
        linePath.lineTo(paintPoint.x,view.getBottom()) ;
        canvas.drawPath(linePath,linePaint);

        //画点
        canvas.drawCircle(paintPoint.x,paintPoint.y,dotRadius,dotPaint);
    }

    private void drawConnectBottom(Canvas canvas, RecyclerView parent, View view, PointF paintPoint){
        //根据itemview的top和bot确定线段位置
        Path linePath =new Path() ;
        // The line starts at the dot and runs to the item's bottom edge, joining only the next
        // item.
        linePath.moveTo(paintPoint.x,paintPoint.y) ;
        linePath.lineTo(paintPoint.x,view.getBottom()) ;
        canvas.drawPath(linePath,linePaint);
        //画点
        canvas.drawCircle(paintPoint.x,paintPoint.y,dotRadius,dotPaint);
    }

    private void drawConnectTop(Canvas canvas, RecyclerView parent, View view, PointF paintPoint){
        //根据itemview的top和bot确定线段位置
        Path linePath =new Path() ;
        // The line runs from the dot up to the item's top edge, joining only the previous item.
        linePath.moveTo(paintPoint.x,paintPoint.y) ;
        linePath.lineTo(paintPoint.x,view.getTop()) ;
        canvas.drawPath(linePath,linePaint);
        //画点
        canvas.drawCircle(paintPoint.x,paintPoint.y,dotRadius,dotPaint);
    }

    private void drawSingle(Canvas canvas, RecyclerView parent, View view, PointF paintPoint){
        //只画点
        canvas.drawCircle(paintPoint.x,paintPoint.y,dotRadius,dotPaint);
    }
    /**
     * 每一项的相邻时间线状态
     */
    private enum DataType { Single,ConnectTop,ConnectBottom,ConnectBoth,None  }
    /**
     * Holds one position's connection type; the visible flag is set to false here.
     */
    private class ItemState{
        private DataType type ;
        private  boolean visible ;
        public ItemState(DataType type ,boolean visible){
            this.type =type ;
            this.visible =visible ;
        }
        public ItemState(DataType type){
            this.type =type ;
            this.visible =false ;
        }
        public DataType getType() {
            return type;
        }
        public boolean isVisible() {
            return visible;
        }
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setType(DataType type) {
            this.type = type;
        }
    }
    private void computeItemState(MineMoment previousData ,MineMoment data,MineMoment afterData ,
                                  int i,int headerLayoutCount,int footerLayoutCount) {
        // Data index i becomes adapter position i + headerLayoutCount, which matches the lookup in
        // onDrawOver.
        int key = i+headerLayoutCount ;
        String previous = null,after = null;
        if(previousData!=null)
            previous =DateUtils.formatTime(previousData.getCreated(), DateUtils.DATE_FORMAT) ;
        String currentTime =DateUtils.formatTime(data.getCreated(), DateUtils.DATE_FORMAT) ;
        if(afterData !=null)
            after =DateUtils.formatTime(afterData.getCreated(), DateUtils.DATE_FORMAT) ;

        //与前后两项是否同一天决定连线方式
        boolean connectTop = previous ==null ?false:currentTime.equals(previous);
        boolean connectBot =after ==null?false:currentTime .equals(after);
        TimeLineItemDecoration.DataType dataType = TimeLineItemDecoration.DataType.None ;
        if(connectTop && connectBot) dataType = TimeLineItemDecoration.DataType.ConnectBoth ;
        else if (connectTop && !connectBot ) dataType = TimeLineItemDecoration.DataType.ConnectTop;
        else if(!connectTop && connectBot) dataType = TimeLineItemDecoration.DataType.ConnectBottom ;
        else if(!connectBot && !connectTop) dataType = TimeLineItemDecoration.DataType.Single ;
        itemStates.put(key, new TimeLineItemDecoration.ItemState(dataType, false));
    }



    private void fillItemStates( MomentLineAdapter adapter){
        // The count includes headers and footers, so header and footer positions are set to None.
        int count =adapter.getItemCount();
        LogUtils.logDebug("itemcount="+count);
        //关系建立
        int footerLayoutCount =adapter.getFooterLayoutCount() ;
        int headerLayoutCount =adapter.getHeaderLayoutCount() ;
        for(int i =0;i<count;i++){
            if(i< headerLayoutCount) {
                LogUtils.logDebug("put i="+i);
                itemStates.put(i,new ItemState(DataType.None)) ;
            }
            //数据项
            else  if(i>=headerLayoutCount && i<(count-footerLayoutCount)){
                // This recomputes every data item, and it runs once for each data position.
                computeMomentStates(adapter,headerLayoutCount,footerLayoutCount);
            }
            //底部
            else{

                LogUtils.logDebug("put i="+i);
                itemStates.put(i,new ItemState(DataType.None)) ;
            }
        }
    }
    private void computeMomentStates(MomentLineAdapter adapter,int headerLayoutCount,int footerLayoutCount){
        //这里判断每个item的时间线状态
        List<MineMoment> data =adapter.getData() ;
        for(int i=0;i< data.size();i++){
            MineMoment currentData = data.get(i) ;
            MineMoment preData = i==0?null:data.get(i-1) ;
            // The first item has no previous neighbour and the last has no next one, so they
            // cannot join in that direction.
            MineMoment afterData = i==data.size()-1?null:data.get(i+1);
            computeItemState(preData,currentData,afterData,i,headerLayoutCount,footerLayoutCount);
        }

    }

}
