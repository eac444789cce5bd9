/*
 * Draws a grid of boolean cells as squares centred in the view and, while editable, lets touches
 * flip cells. setData supplies the grid and allocates a matching array of rectangles. onDraw sizes
 * the cells from the dimensions saved by onSizeChanged, rebuilds every rectangle, and paints set
 * cells, plus unset ones when editable. Touch handling hit-tests against the rectangles from the
 * last draw, so a grid has to be drawn before it can be edited.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvefen.phantom.AppResources;

public class ProIconView extends View {

    public static final String TAG = "ProIconView";

    private int width;
    private int height;

    private float cellSize;
    /**
     * This is the gap between cells in pixels, and an attribute can override it in the
     * constructor.
     */
    private float cellGap = 1;

    private Paint filledPaint, emptyPaint;
    private boolean editable;

    /**
     * The grid is treated as rectangular: every column count is taken from the first row's length.
     */
    private boolean[][] data;
    private RectF[][] cellRects;

    /**
     * This is the last cell toggled, kept so a drag that stays inside it does not flip it again on
     * each move event.
     */
    private RectF selectedRect;

    public ProIconView(Context context) {
        this(context, null);
    }

    public ProIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ProIconView);

        int filledColor = Color.argb(85, 0, 0, 0);
        int emptyColor = Color.argb(16, 0, 0, 0);
        // TypedArray could be null
        if (a != null) {
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                // Only attributes present in the XML are visited, so any that are missing keep the
                // defaults set above.
                switch (attr) {
                    case 0:
                        emptyColor = a.getColor(attr, emptyColor);
                        break;
                    case 2:
                        filledColor = a.getColor(attr, filledColor);
                        break;
                    case 1:
                        editable = a.getBoolean(attr, false);
                        break;
                    case 3:
                        cellGap = a.getFloat(attr, cellGap);
                        break;
                }
            }
            a.recycle();
        }

        filledPaint = new Paint();
        filledPaint.setColor(filledColor);

        emptyPaint = new Paint();
        emptyPaint.setColor(emptyColor);

        // Empty arrays let drawing and touches run before setData: updateCellSize sets the cell
        // size to 0 and onDraw returns early.
        data = new boolean[0][0];
        cellRects = new RectF[0][0];
    }

    public void setData(boolean[][] data) {
        this.data = data;
        // The data array is kept by reference, so toggles write straight into the caller's array,
        // and getImageData returns that same array.
        this.cellRects = new RectF[data.length][data.length > 0 ? data[0].length : 0];
        invalidate();
    }

    public boolean[][] getImageData() {
        return data;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateCellSize();
        if (cellSize <= 0) {
            return;
        }

        // offsets that center the grid in the view
        float startX = (width - (cellSize * data[0].length + cellGap * (data[0].length - 1))) / 2;
        float startY = (height - (cellSize * data.length + cellGap * (data.length - 1))) / 2;
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[0].length; j++) {
                // For example, width 100, 4 columns, gap 1 and cellSize 20 give a grid 83 px wide
                // with startX 8.5, so column 1 spans 29.5 to 49.5.
                RectF rect = new RectF(startX + (cellSize + cellGap) * j,
                        startY + (cellSize + cellGap) * i,
                        startX + (cellSize + cellGap) * j + cellSize,
                        startY + (cellSize + cellGap) * i + cellSize);
                cellRects[i][j] = rect;
                if (data[i][j]) {
                    canvas.drawRect(cellRects[i][j], filledPaint);
                } else if (editable) {
                    canvas.drawRect(cellRects[i][j], emptyPaint);
                }
            }
        }
    }

    private void updateCellSize() {
        if (data.length == 0) {
            cellSize = 0;
            return;
        }
        // Taking the smaller of the row fit and the column fit keeps cells square; for example,
        // height 50, width 100, 2 rows, 4 columns and gap 1 give min(24.5, 24.25) = 24.25.
        cellSize = Math.min((height - (data.length - 1) * cellGap) / data.length,
                (width - (data[0].length - 1) * cellGap) / data[0].length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                PointF point = new PointF(event.getX(), event.getY());
                // A move toggles a cell only once the finger leaves the last toggled one, so a
                // drag flips each cell it crosses once.
                if (selectedRect == null || !contains(point, selectedRect)) {
                    toggleCellAt(point);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A press always toggles the cell under it, even if that cell was the last one
                // toggled.
                toggleCellAt(new PointF(event.getX(), event.getY()));
                break;
            default:
                break;
        }

        // Consuming every event while editable keeps the move events for the drag coming.
        return true;
    }

    private void toggleCellAt(PointF point) {
        for (int i = 0; i < cellRects.length; i++) {
            for (int j = 0; j < cellRects[0].length; j++) {
                RectF rect = cellRects[i][j];
                if (contains(point, rect)) {
                    // Only the first rectangle that contains the point is flipped, and the scan
                    // stops there.
                    data[i][j] = !data[i][j];
                    selectedRect = rect;
                    postInvalidate();
                    return;
                }
            }
        }
    }

    private boolean contains(PointF point, RectF rect) {
        // Points exactly on an edge count as inside.
        return point.x >= rect.left && point.x <= rect.right &&
                point.y >= rect.top && point.y <= rect.bottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

}
