/*
 * Draws a titled chart of one series, as bars or as a joined line, with every margin and size
 * given in density-independent units. The constructor only stores its arguments, and onDraw does
 * all the work on each pass in a fixed order: the title, then the horizontal grid lines with the
 * vertical labels, then the column labels, then the values scaled against the largest one. Nothing
 * is cached between draws, so the arrays the caller passed are read afresh every time.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

// 통계 그래프 (막대 / 꺾은선)
public class GraphView extends View {
    public static final boolean BAR = true;
    public static final boolean LINE = false;

    private Paint paint;
    private float[] values;
    private String title;
    private String[] horlabels;
    private String[] verlabels;
    private boolean type;
    private int color;

    /**
     * values and horlabels run in parallel, one column each. verlabels run from top to bottom
     * (the callers pass max, mid, "0"); the bottom grid line is the zero baseline. The view is
     * not clickable, so taps reach the host layout, whose listener toggles the type by adding a
     * new GraphView.
     */
    public GraphView(Context context, float[] values, String title, String[] horlabels,
                     String[] verlabels, boolean type, int color) {
        super(context);
        this.values = values;
        this.title = title;
        this.horlabels = horlabels;
        this.verlabels = verlabels;
        this.type = type;
        this.color = color;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10 * density;
        float top = 22 * density;     // 타이틀 영역
        float bottom = 18 * density;  // 가로 라벨 영역
        float left = 45 * density;    // 세로 라벨 영역
        float right = 5 * density;
        float graphWidth = getWidth() - left - right;
        float graphHeight = getHeight() - top - bottom;
        float baseline = top + graphHeight;

        // 세로축 최대값 (0 이하이면 막대/점은 모두 기준선에 그린다)
        float max = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > max) max = values[i];
        }

        // 타이틀
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#F7F1EE"));
        canvas.drawText(title, getWidth() / 2f, 14 * density, paint);

        // 세로 라벨과 가로 눈금선 (위에서 아래로)
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStrokeWidth(1);
        int vers = verlabels.length - 1;
        for (int i = 0; i < verlabels.length; i++) {
            // Grid lines are spaced evenly from the top down to the baseline. With three labels
            // vers is 2, which gives y = top, then top + graphHeight/2, then the baseline. With a
            // single label vers is 0, so that label is drawn at the top instead of dividing by
            // zero.
            float y = vers > 0 ? top + graphHeight * i / vers : top;
            paint.setColor(Color.parseColor("#61656C"));
            canvas.drawLine(left, y, left + graphWidth, y, paint);
            paint.setColor(Color.parseColor("#C6C0BD"));
            // The text baseline is lowered by a third of the text size so the label sits roughly
            // centred on its grid line.
            canvas.drawText(verlabels[i], left - 4 * density, y + textSize / 3, paint);
        }

        // With no values there is nothing to plot, and stopping here also keeps colWidth from
        // dividing by zero.
        if (values.length == 0) return;
        float colWidth = graphWidth / values.length;

        // 가로 라벨 (칸보다 길면 가로로 줄여서)
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < horlabels.length && i < values.length; i++) {
            float w = paint.measureText(horlabels[i]);
            // A label wider than its column is squeezed horizontally to fit. For example, a 60 px
            // label in a 40 px column is drawn at scale 0.67. The scale is reset after each label
            // so it never carries over to the next one.
            if (w > colWidth && colWidth > 0) paint.setTextScaleX(colWidth / w);
            canvas.drawText(horlabels[i], left + colWidth * i + colWidth / 2,
                    baseline + textSize + 4 * density, paint);
            paint.setTextScaleX(1f);
        }

        // 값 (막대 또는 꺾은선)
        paint.setColor(color);
        paint.setStrokeWidth(2 * density);
        float prevX = 0, prevY = 0;
        for (int i = 0; i < values.length; i++) {
            // The height is the value's share of the maximum. For example, max 200, value 50 and
            // graphHeight 400 give 100 px. Negative values are clamped to 0, so they sit on the
            // baseline rather than below it.
            float h = max > 0 ? Math.max(values[i], 0) / max * graphHeight : 0;
            float x = left + colWidth * i;
            float y = baseline - h;
            if (type == BAR) {
                canvas.drawRect(x + colWidth * 0.15f, y, x + colWidth * 0.85f, baseline, paint);
            } else {
                float cx = x + colWidth / 2;
                // Each point after the first is joined to the previous point, whose centre was
                // kept in prevX and prevY on the last pass.
                if (i > 0) canvas.drawLine(prevX, prevY, cx, y, paint);
                canvas.drawCircle(cx, y, 3 * density, paint);
                prevX = cx;
                prevY = y;
            }
        }
    }
}
