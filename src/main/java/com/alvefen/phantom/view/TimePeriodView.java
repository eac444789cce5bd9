/*
 * Draws a one-day timeline from the bottom up: hour labels every three hours, 25 hourly tick
 * marks, a horizontal border above the ticks, and 96 quarter-hour blocks above the border, each
 * filled with the marked or the default colour taken from the times array. The constructor reads
 * colours and text size from styled attributes, onSizeChanged records the size that every draw
 * step works from, and the setters change a paint or the data and then invalidate.
 */
package com.alvefen.phantom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvefen.phantom.R;

public class TimePeriodView extends View {

  private int width, height;
  private Paint textPaint, gridPaint, borderPaint, defaultTimePaint, markTimePaint;
  private String[] timeLabels;
  private boolean[] times;
  /**
   * Width of the widest label, the last one. Half of it is inset at each side so the first and
   * last labels, which are centred on the timeline ends, stay inside the view.
   */
  private float lastLabelWidth;
  private float textHeight;

  public TimePeriodView(Context context) {
    this(context, null);
  }

  public TimePeriodView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimePeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray array =
        context.obtainStyledAttributes(attrs, R.styleable.TimePeriodView);
    int defaultTimeColor = 0x22ffffff;
    int markTimeColor = Color.WHITE;
    int timeTextSize = 30;
    if (array != null) {
      int indexCount = array.getIndexCount();
      // The case values are indices into the TimePeriodView styleable array, taken in the order
      // the case comments give.
      for (int i = 0; i < indexCount; i++) {
        int attr = array.getIndex(i);
        switch (attr) {
          case 0: // defaultTimeColor
            defaultTimeColor =
                array.getColor(attr, defaultTimeColor);
            break;

          case 1: // markTimeColor
            markTimeColor =
                array.getColor(attr, markTimeColor);
            break;

          case 2: // timeTextSize
            timeTextSize = array.getDimensionPixelSize(attr,
                timeTextSize);
            break;

          default:
            break;
        }
      }
      array.recycle();
    }

    textPaint = new Paint();
    textPaint.setTextSize(timeTextSize);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setAntiAlias(true);

    timeLabels =
        new String[]{"0:00", "3:00", "6:00", "9:00", "12:00", "15:00", "18:00", "21:00", "24:00"};
    lastLabelWidth = measureTextWidth(textPaint, timeLabels[timeLabels.length - 1]);
    textHeight = measureTextHeight(textPaint);

    gridPaint = new Paint();
    gridPaint.setColor(Color.WHITE);
    gridPaint.setStrokeWidth(2);

    borderPaint = new Paint();
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStrokeWidth(4);

    defaultTimePaint = new Paint();
    defaultTimePaint.setColor(defaultTimeColor);

    markTimePaint = new Paint();
    markTimePaint.setColor(markTimeColor);

    // one entry per 15 minutes of the day
    times = new boolean[96];
  }

  public boolean[] getTimes() {
    return times;
  }

  public void setTimes(boolean[] times) {
    // The array must hold exactly 96 slots. It is stored as given, not copied, and getTimes
    // returns that same array, so later changes to it show on the next invalidate.
    if (times.length != 96) {
      throw new IllegalArgumentException("times.length must equal TIME_PERIOD_LENGTH");
    }
    this.times = times;
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int l = getPaddingLeft();
    int t = getPaddingTop();
    int r = getPaddingRight();
    int b = getPaddingBottom();

    drawLabels(canvas, l, t, r, b);
    drawGridLines(canvas, l, t, r, b);
    drawBorder(canvas, l, t, r, b);
    drawTimeBlocks(canvas, l, t, r, b);
  }

  private void drawLabels(Canvas canvas, int l, int t, int r, int b) {
    // Width 1000, no padding and an 80 px last label leave 920 px, so the eight gaps between the
    // nine labels are 115 px each; the baselines sit at the bottom padding.
    float labelWallWidth =
        (width - l - r - lastLabelWidth) / (timeLabels.length - 1);
    for (int i = 0; i < timeLabels.length; i++) {
      // draw each label
      canvas.drawText(timeLabels[i], l + lastLabelWidth / 2 + labelWallWidth * i, height - b,
          textPaint);
    }
  }

  private void drawGridLines(Canvas canvas, int l, int t, int r, int b) {
    float gridLineWidth =
        (width - l - r - lastLabelWidth) / 24;
    float gridLineHeight = textHeight + 0 + b;
    // 25 ticks, one per hour, each 15 px tall and rising from just above the text. With 920 px of
    // track they are about 38.3 px apart.
    for (int i = 0; i <= 24; i++) {
      canvas.drawLine(l + lastLabelWidth / 2 + gridLineWidth * i, height - gridLineHeight,
          l + lastLabelWidth / 2 + gridLineWidth * i, height - gridLineHeight - 15, gridPaint);
    }
  }

  private void drawBorder(Canvas canvas, int l, int t, int r, int b) {
    float borderHeight =
        textHeight + 0 + b + 15;
    // The line extends 1 px past each end of the track to line up with the outer edges of the
    // first and last blocks.
    float startX = l + lastLabelWidth / 2 - 1;
    float startY = height - borderHeight;
    float endX = width - r - lastLabelWidth / 2 + 1;
    float endY = height - borderHeight;
    canvas.drawLine(startX, startY, endX, endY, borderPaint);
  }

  private void drawTimeBlocks(Canvas canvas, int l, int t, int r, int b) {
    float timeBlockWallWidth = (width - l - r - lastLabelWidth) / times.length;
    // Substituting this into the top edge below gives a top of t + 9, so the blocks fill from 9 px
    // under the top padding down to the border line.
    float bottomBorder = height - b - t - textHeight - 15 - 4 - 5;
    for (int i = 0; i < times.length; i++) {
      // Each block starts 1 px right of its slot edge, which leaves a 1 px gap between neighbours.
      // The first block starts 1 px left of the track and the last ends 1 px past it, matching the
      // ends of the border.
      int deltaLeft = i == 0 ? -1 : 1;
      int deltaRight = i == times.length - 1 ? 1 : 0;
      if (times[i]) {
        canvas.drawRect(
            l + lastLabelWidth / 2 + timeBlockWallWidth * i + deltaLeft,
            height - b - (textHeight + 0 + 15 + bottomBorder),
            l + lastLabelWidth / 2 + timeBlockWallWidth * (i + 1) + deltaRight,
            height - (b + textHeight + 0 + 15),
            markTimePaint);
      } else {
        canvas.drawRect(
            l + lastLabelWidth / 2 + timeBlockWallWidth * i + deltaLeft,
            height - b - (textHeight + 0 + 15 + bottomBorder),
            l + lastLabelWidth / 2 + timeBlockWallWidth * (i + 1) + deltaRight,
            height - (b + textHeight + 0 + 15),
            defaultTimePaint);
      }
    }
  }

  private float measureTextWidth(Paint paint, String text) {
    return paint.measureText(text);
  }

  private float measureTextHeight(Paint paint) {
    Paint.FontMetrics metrics = paint.getFontMetrics();
    // Takes the line height from the top of the font to its descent, rounded up, so labels and
    // everything above them get whole-pixel offsets.
    return (float) Math.ceil(metrics.descent - metrics.top);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.width = w;
    this.height = h;
  }

  public void setDefaultTimeColor(int color) {
    defaultTimePaint.setColor(color);
    invalidate();
  }

  public void setMarkTimeColor(int color) {
    markTimePaint.setColor(color);
    invalidate();
  }

  public void setTimeTextSize(int size) {
    textPaint.setTextSize(size);
    // The label width and text height set every horizontal and vertical offset in onDraw, so they
    // are measured again before redrawing.
    lastLabelWidth = measureTextWidth(textPaint, timeLabels[timeLabels.length - 1]);
    textHeight = measureTextHeight(textPaint);
    invalidate();
  }
}
