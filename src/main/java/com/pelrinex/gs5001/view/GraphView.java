/*
 * Draws sensor data as graphs in one of several modes chosen by graph_type: two stacked
 * time-domain traces (TIME), colour-banded spectrum bars (FREQUENCY), labelled bars (any other
 * value, such as EEGBAR), ten scrolling band, attention and meditation lines per channel
 * (EEGGRAPH), or ten lines in a single panel (RELEVANCY). One of the init overloads must run
 * first, because onDraw draws nothing until it does; the setValue overloads then push samples and
 * call postInvalidate. In the EEGGRAPH and RELEVANCY modes every sample is also kept in parallel
 * history lists. mPosition marks the history entry shown in the right-most of 120 display slots,
 * and scroll, setEeggraphData and setRelevaShowData refill those slots from history. Touch input
 * turns a quick tap into a dashed marker line, a 500 ms hold into a marker that follows the
 * finger, and a horizontal drag into scrolling through history, reporting each through
 * OnScrollListener.
 */
package com.pelrinex.gs5001.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// 用于显示时域图、频率柱状图以及EEG/相关性折线图的View

public class GraphView extends View {
    private static final String TAG = "View";

    public final static int FREQUENCY = 1;  // 频率分析界面的对应flag
    /**
     * EEGBAR has no branch of its own in onDraw, so it reaches the final bar-chart branch; it also
     * makes every x-axis label left-aligned on its grid line.
     */
    public final static int EEGBAR = 2;
    /**
     * EEGGRAPH is the mode that keeps history lists and can be scrolled by touch, together with
     * RELEVANCY.
     */
    public final static int EEGGRAPH = 3;
    public final static int RELEVANCY = 4;  // 相关性分析界面的对应flag

    /**
     * Samples for the upper and lower panels in TIME, FREQUENCY and bar modes. init stores the
     * caller's arrays themselves, and the setValue overloads write into them in place, so values2
     * must be at least as long as values1.
     */
    private float[] values1;
    private float[] values2;

    /**
     * EEG display windows indexed [band][slot], 8 bands by 120 slots, holding each band as a
     * percentage of entry 8 of the incoming band list; dvalues1 feeds the upper panel and dvalues2
     * the lower one.
     */
    private float[][] dvalues1;
    private float[][] dvalues2;
    /**
     * RELEVANCY display window indexed [series][slot], 10 series by 120 slots; onDraw divides each
     * value by 100, so a value of 100 reaches the full panel height.
     */
    private float[][] dvalues3;

    private String title;
    private String[] horlabels;

    private String[] verlabels;

    private Paint paint;

    /**
     * The number of points in each EEG and relevancy line. It also fixes the slot spacing
     * (graphwidth / 120) and the mapping from slot k to history entry mPosition - 119 + k.
     */
    private static final int EEGDATANUM = 120;  // eeg折线图120个数据点

    /**
     * Attention and meditation windows for each channel, drawn as series 8 and 9 at value *
     * graphheight / 100. xTimes holds a time label per slot; an empty label stops that slot from
     * getting tick marks, dots or axis text.
     */
    private float[] attCh1 = new float[EEGDATANUM];
    private float[] attCh2 = new float[EEGDATANUM];
    private float[] medCh1 = new float[EEGDATANUM];
    private float[] medCh2 = new float[EEGDATANUM];
    private String[] xTimes = new String[EEGDATANUM];
    int[] att_color = {Color.rgb(252, 255, 181), Color.rgb(249, 255, 136), Color.rgb(236, 249, 0),
            Color.rgb(214, 225, 0), Color.rgb(188, 198, 0), Color.rgb(188, 198, 0)};

    /**
     * Band edges used by set_color. Each one becomes a bar-index threshold of (int)(edge * 2 *
     * 0.92 + 0.5), so 4 becomes 7 and 8 becomes 15.
     */
    float[] freq_boundary = {0.5f, 4, 8, 12, 15, 20, 30, 50, 70};
    /**
     * Index 0 colours bars below the first set_color threshold. The line modes use freq_color[i +
     * 1] for series i, so these 11 entries cover series 0 to 9; the fallback bar branch also uses
     * freq_color[i + 1], so it can colour at most 10 bars.
     */
    int[] freq_color = {Color.BLACK, Color.YELLOW, 0xffff8000, Color.RED, Color.GREEN, Color.CYAN, 0xff6767FF, Color.MAGENTA,
            Color.LTGRAY, 0xffAEEA00, 0xffB2DFDB};
    int[] med_color = {Color.rgb(223, 232, 255), Color.rgb(187, 206, 255), Color.rgb(149, 179, 255),
            Color.rgb(55, 111, 255), Color.rgb(0, 65, 236), Color.rgb(0, 65, 236)};
    int[] sig_color = {Color.rgb(255, 32, 32), Color.rgb(255, 160, 32), Color.rgb(249, 218, 0), Color.rgb(189, 236, 0), Color.rgb(0, 204, 0), Color.rgb(0, 204, 0)};

    private boolean type;
    /**
     * Visibility of each of the 10 line series; only series 0 starts visible. isDrawDataText
     * counts the true entries to decide whether value labels fit.
     */
    private boolean[] drawLines = {true, false, false, false, false, false, false, false, false, false};
    /**
     * X coordinate of the most recent tap or hold. getNearNum compares each line segment against
     * it to place the marker.
     */
    private float lineX;
    /**
     * TIME is 0, the default value of graph_type, so a view that init never reconfigures draws
     * time traces.
     */
    public final static int TIME = 0;
    public final static boolean BAR = true;
    public final static boolean LINE = false;
    private int graph_type = 0;    // flag, to indicate whether paint time graph or frequency graph
    /**
     * Ranges from 1 to max_zoom_level, and a higher level narrows the visible value range. In TIME
     * mode with max_zoom_level 4, level 1 shows 0 to 1024 and level 4 shows 384 to 640.
     */
    private int zoom_level = 1;
    private int max_zoom_level;

    /**
     * Paint and Path objects for the dashed marker line and the time ticks. They are built once
     * and each path is reset before reuse, so onDraw does not allocate them on every frame.
     */
    private Paint verticalLinePaint = new Paint();
    private Path verticalLinePath = new Path();
    private Paint xTimeLinePaint = new Paint();
    private Path xTimeLinePath = new Path();
    private Paint xTimePaint;

    /**
     * While true, onDraw draws the grid, axis labels and panel titles before the data. Every init
     * overload sets it, and setReDrawAll can turn it off.
     */
    private boolean re_all_draw;
    /**
     * Left edge of the floating value board. It keeps its value between frames and only switches
     * sides when the marker line comes near the board.
     */
    private float eegDataBoardX = 70;
    private boolean isDrawDataBoard = false;
    private Paint boardPaint;

    private boolean isInit;//是否初始化好数据

    /**
     * Both shorter constructors chain into this one, so the paints always exist before any draw.
     */
    public GraphView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        initPaint();
    }

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the previous arrays and title when null is passed, and replaces null label arrays with
     * empty ones so the grid loops simply draw nothing. Setting isInit is what allows onDraw to
     * draw.
     */
    public void init(float[] values1, float[] values2, String title,
                     String[] horlabels, String[] verlabels, boolean type,
                     int graph_type, int zoom_level, int max_zoom_level) {
        if (values1 != null) {
            this.values1 = values1;
        }
        if (values2 != null) {
            this.values2 = values2;
        }
        if (title != null) {
            this.title = title;
        }
        if (horlabels == null)
            this.horlabels = new String[0];
        else
            this.horlabels = horlabels;
        if (verlabels == null)
            this.verlabels = new String[0];
        else
            this.verlabels = verlabels;
        this.type = type;
        this.graph_type = graph_type;
        this.zoom_level = zoom_level;
        this.max_zoom_level = max_zoom_level;
        this.re_all_draw = true;

        isInit = true;
    }

    public void init(float[][] dvalues1, float[][] dvalues2, String title,
                     String[] horlabels, String[] verlabels, boolean type,
                     int graph_type, int zoom_level, int max_zoom_level) {
        if (dvalues1 == null) {
            // An 8 by 120 zero array matches the 8 bands and EEGDATANUM slots that onDraw and
            // setValue index, so drawing works before any data arrives.
            this.dvalues1 = new float[8][120];
        } else {
            this.dvalues1 = dvalues1;
        }

        if (dvalues2 == null) {
            this.dvalues2 = new float[8][120];
        } else {
            this.dvalues2 = dvalues2;
        }

        if (title != null) {
            this.title = title;
        }
        if (horlabels == null)
            this.horlabels = new String[0];
        else
            this.horlabels = horlabels;
        if (verlabels == null)
            this.verlabels = new String[0];
        else
            this.verlabels = verlabels;
        this.type = type;
        this.graph_type = graph_type;
        this.zoom_level = zoom_level;
        this.max_zoom_level = max_zoom_level;
        this.re_all_draw = true;

        isInit = true;
    }

    public void init(float[][] dvalues3, String title,
                     String[] horlabels, String[] verlabels, boolean type,
                     int graph_type, int zoom_level, int max_zoom_level) {

        if (dvalues3 == null) {
            // 10 by 120 matches the ten relevancy series and the display slots.
            this.dvalues3 = new float[10][120];
        } else {
            this.dvalues3 = dvalues3;
        }

        if (title != null) {
            this.title = title;
        }
        if (horlabels == null)
            this.horlabels = new String[0];
        else
            this.horlabels = horlabels;
        if (verlabels == null)
            this.verlabels = new String[0];
        else
            this.verlabels = verlabels;
        this.type = type;
        this.graph_type = graph_type;
        this.zoom_level = zoom_level;
        this.max_zoom_level = max_zoom_level;
        this.re_all_draw = true;

        isInit = true;
    }

    void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        xTimePaint = new Paint();
        xTimePaint.setAntiAlias(true);
        xTimePaint.setTextSize(18);
        xTimePaint.setColor(Color.WHITE);
        xTimePaint.setTextAlign(Paint.Align.CENTER);

        boardPaint = new Paint();
        boardPaint.setStyle(Paint.Style.FILL);
        boardPaint.setAntiAlias(true);
        boardPaint.setColor(Color.CYAN);
        boardPaint.setDither(true);

        verticalLinePaint.setColor(Color.RED);
        verticalLinePaint.setStyle(Paint.Style.STROKE);
        verticalLinePaint.setStrokeWidth(2);
        verticalLinePaint.setAntiAlias(true);
        // Dash pattern of 20 px drawn and 5 px gap for the red marker line; the grey time ticks
        // below use 10 and 5.
        DashPathEffect effects = new DashPathEffect(new float[]{20, 5},
                0);
        verticalLinePaint.setPathEffect(effects);

        xTimeLinePaint.setColor(Color.DKGRAY);
        xTimeLinePaint.setStyle(Paint.Style.STROKE);
        xTimeLinePaint.setAntiAlias(true);
        DashPathEffect effects2 = new DashPathEffect(new float[]{
                10,
                5
        }, 0);
        xTimeLinePaint.setPathEffect(effects2);
    }

    /**
     * Needs a non-empty array. In FREQUENCY mode the seed is Integer.MIN_VALUE and the loop starts
     * at index 1, so data[0] does not take part in the maximum in that mode.
     */
    private float getMax(float[] data) {   // 获取数据中的最大值
        float max = data[0];
        if (graph_type == FREQUENCY) {
            max = Integer.MIN_VALUE;
        }
        for (int i = 1; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
        }
        return max;
    }

    /**
     * Needs a non-empty array, because the seed is data[0].
     */
    private float getMin(float[] data) {       // 获取数据中的最小值
        float min = data[0];
        for (int i = 1; i < data.length; i++) {
            if (data[i] < min)
                min = data[i];
        }
        return min;
    }

    /**
     * Draws in three stages: the optional grid and labels, the mode-specific data, and, for the
     * line modes, markers, value labels and the data board. Every coordinate comes from the view
     * size, with 60 px reserved at the bottom and on the left.
     */
    @Override
    protected void onDraw(Canvas canvas) {       // 重载onDraw()
        // Nothing can be drawn until an init overload has supplied the arrays and labels.
        if (!isInit) return;
        float padding = 60;
        float border = 30;
        float horstart = 60;    // 绘图start位置
        float vertstart = 0;
        // For a 700 px tall view, height is 640; each of the two panels is then (640 - 60) / 2 =
        // 290 px tall, the upper one spanning y 30 to 320 and the lower one y 380 to 670.
        int height = getHeight() - 60;
        int width = getWidth() - 1;

        float graphheight = height;
        if (graph_type != RELEVANCY)
            graphheight = (height - padding) / 2;  // 上下两个绘图区各自的高度
        float graphwidth = width - padding;
        if (re_all_draw) {
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    vertstart = border;
                } else if (i == 1) {
                    // The lower panel starts 90 px below the upper panel's height. The data
                    // branches compute the same top as border + 60 + graphheight, which keeps the
                    // grid and the data aligned.
                    vertstart = graphheight + 30 * 3;
                }
                if (graph_type == RELEVANCY) {
                    vertstart = border;
                }

                // vers counts the gaps between horizontal grid lines, so label j sits at
                // graphheight / vers * j; a label that is an empty string skips its line.
                int vers = verlabels.length - 1; // y轴分成多少部分
                for (int j = 0; j < verlabels.length; j++) {
                    if (verlabels[j].length() > 0) {
                        paint.setColor(Color.DKGRAY);
                        float y = graphheight / vers * j + vertstart;
                        canvas.drawLine(horstart, y, width, y, paint);
                        // 纵坐标值
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setTextSize(20);
                        paint.setColor(Color.WHITE);
                        canvas.drawText(verlabels[j], horstart - 30, y,
                                paint);
                    }
                }
                int hors = horlabels.length - 1; // x轴分成多少部分
                for (int j = 0; j < horlabels.length; j++) {
                    if (j == 0) {
                        paint.setColor(Color.DKGRAY);
                    } else {
                        paint.setColor(Color.LTGRAY);
                    }
                    // With a 1081 px wide view, graphwidth is 1020, and five labels give four gaps
                    // of 255 px, placing lines at x 60, 315, 570, 825 and 1080.
                    float x = graphwidth / hors * j + horstart;
                    // 纵向网格线
                    canvas.drawLine(x, vertstart + graphheight, x, vertstart, paint);
                    // 横坐标值
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The last label is right-aligned and the first left-aligned, so neither runs
                    // past the plot edges; the labels between them are centred.
                    if (j == horlabels.length - 1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                    }
                    if (j == 0) {
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                    if (graph_type == EEGBAR) {
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                    paint.setTextSize(20);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(horlabels[j], x, vertstart + graphheight + 20, paint);
                }
                // RELEVANCY has only one panel, so the loop stops after the first pass.
                if (graph_type == RELEVANCY) {
                    break;// 只有一个绘图区
                }
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(30);
            paint.setColor(Color.WHITE);
            if (graph_type != RELEVANCY) {
                // Labels the upper panel as the left brain and the lower panel as the right brain,
                // just above each panel's top edge.
                paint.setTextAlign(Paint.Align.LEFT);
                // 这里改脑标签显示位置
                canvas.drawText("左脑", horstart, border - 6, paint);
                canvas.drawText("右脑", horstart, graphheight + 30 * 3 - 6, paint);
            }
        }

        if (graph_type == TIME) {
            // 时域图，上下两个绘图区计算方式一样，所以不再区分
            float gridsize = 1024f / max_zoom_level * (max_zoom_level - zoom_level + 1) / 2f;
            float center = 512f;
            float minimum = center - gridsize;
            float maximum = center + gridsize;
            // The span of the window, 2 * gridsize, serves as the divisor below.
            float span = maximum - minimum;

            paint.setColor(Color.WHITE);
            // One sample per datalength pixels, offset by half a step so each point sits in the
            // middle of its slot; 256 samples over 1020 px gives about 3.98 px per sample.
            float datalength = graphwidth / values1.length;
            float half = datalength / 2;
            float datastart = horstart + half + 1;
            float last1 = 0, last2 = 0;
            vertstart = border;
            float vertstart2 = border + 30 * 2 + graphheight;
            for (int i = 0; i < values1.length; i++) {
                float x = datastart + datalength * i;
                // Values outside the window are clamped to the panel edges. With the window 0 to
                // 1024, the value 512 lands at half the panel height.
                float current1 = (values1[i] - minimum) / span
                        * graphheight;

                if (current1 > graphheight) {
                    current1 = graphheight;
                }
                if (current1 < 0)
                    current1 = 0;
                float current2 = (values2[i] - minimum) / span
                        * graphheight;
                if (current2 > graphheight)
                    current2 = graphheight;
                if (current2 < 0)
                    current2 = 0;
                // Each segment joins the previous sample's height, kept in last1 and last2, to the
                // current one, so the first sample only sets the starting point.
                if (i > 0) {
                    canvas.drawLine(datastart + datalength * (i - 1), vertstart
                            + graphheight - last1, x, vertstart + graphheight
                            - current1, paint);
                    canvas.drawLine(datastart + datalength * (i - 1), vertstart2
                            + graphheight - last2, x, vertstart2 + graphheight
                            - current2, paint);
                }
                last1 = current1;
                last2 = current2;
            }
        } else if (graph_type == FREQUENCY) {
            // Bars are measured up from the minimum, with a full-height divisor of (max - min) *
            // (max_zoom_level - zoom_level + 1) / max_zoom_level. With max_zoom_level 4 and
            // zoom_level 4, anything above a quarter of the range fills the panel and is clamped.
            float maximum = getMax(values1);
            float minimum = getMin(values1);
            float gridsize = (maximum - minimum) / max_zoom_level;
            float zoom = 1 + max_zoom_level - zoom_level;
            float maximum2 = getMax(values2);
            float minimum2 = getMin(values2);
            float gridsize2 = (maximum2 - minimum2) / max_zoom_level;

            float datalength = graphwidth / values1.length;
            float datastart = horstart;
            vertstart = border;
            float vertstart2 = border + 30 * 2 + graphheight;
            // datalength 每个柱形的宽度
            // datastart 左边第一个柱形的起始横坐标
            for (int i = 0; i < values1.length; i++) {

                float current1 = (values1[i] - minimum) / (gridsize * zoom)
                        * graphheight;
                if (current1 > graphheight) {
                    current1 = graphheight;
                }

                float current2 = (values2[i] - minimum2) / (gridsize2 * zoom)
                        * graphheight;
                if (current2 > graphheight)
                    current2 = graphheight;
                /**
                 *  热力图的绘制整个矩形都在datalength*values1.length的范围内
                 *  所以如果把矩形的起始横坐标设为datastart+datalength*i，宽度为datalength，这样就和下一个矩形相接
                 */

                set_color(i);
                // Bars touch one another because each starts at datastart + datalength * i and is
                // datalength - 1 wide; set_color has already picked the colour from the bar index.
                float x = datastart + datalength * i;

                canvas.drawRect(x, vertstart + graphheight - current1, x
                        + datalength - 1, vertstart + graphheight - 1, paint);
                canvas.drawRect(x, vertstart2 + graphheight - current2, x
                        + datalength - 1, vertstart2 + graphheight - 1, paint);
            }
        } else if (graph_type == EEGGRAPH) {
            // Both divisions here are integer divisions before the result becomes a float. With
            // max_zoom_level 3 and zoom_level 1, 50 / 3 = 16 and 16 * 3 = 48, so a band at 48
            // percent fills the panel.
            float gridsize = 50 / max_zoom_level * (max_zoom_level - zoom_level + 1);
            // Half a slot width, so the first point is centred in slot 0 rather than sitting on
            // the axis.
            float half = (graphwidth / EEGDATANUM) / 2;
            vertstart = border;
            float vertstart2 = border + 30 * 2 + graphheight;

            // Tick marks and dots are placed on every history index that is a multiple of 15, so
            // they move with the data when it scrolls.
            int markInterval = 15;
            float last1 = 0, last2 = 0;
            boolean isDataText = isDrawDataText();

            // Series 0 to 7 are the bands from dvalues1 and dvalues2, series 8 is attention and
            // series 9 is meditation. Each series is drawn in both panels in colour freq_color[i +
            // 1].
            for (int i = 0; i < 10; i++) {
                paint.setColor(freq_color[i + 1]);
                float x = horstart + 1 + half;
                for (int j = 0; j < EEGDATANUM; j++) {
                    float current1, current2;
                    if (i < 8) {
                        // A band percentage is scaled against gridsize and clamped to the panel.
                        // Attention and meditation below are read on a fixed 0 to 100 scale and
                        // are not clamped.
                        current1 = (dvalues1[i][j]) / gridsize * graphheight;
                        if (current1 > graphheight) {
                            current1 = graphheight;
                        }
                        if (current1 < 0)
                            current1 = 0;
                        current2 = graphheight * ((dvalues2[i][j]) / gridsize);
                        if (current2 > graphheight) {
                            current2 = graphheight;
                        }
                        if (current2 < 0)
                            current2 = 0;
                    } else if (i == 8) {
                        current1 = attCh1[j] * graphheight * 0.01f;
                        current2 = attCh2[j] * graphheight * 0.01f;
                    } else {
                        current1 = medCh1[j] * graphheight * 0.01f;
                        current2 = medCh2[j] * graphheight * 0.01f;
                    }
                    if (j > 0) {
                        // 折线段起点和终点的横坐标，x为第一个数据点的横坐标
                        float lineStart = x + graphwidth / EEGDATANUM * (j - 1);
                        float lineEnd = x + graphwidth / EEGDATANUM * j;
                        // A hidden series draws nothing, but the overlay pass for i == 9 still
                        // runs, so the axis ticks and marker line appear even when meditation is
                        // hidden.
                        if (drawLines[i]) {
                            canvas.drawLine(lineStart, vertstart + graphheight - last1, lineEnd, vertstart + graphheight - current1, paint);
                            canvas.drawLine(lineStart, vertstart2 + graphheight - last2, lineEnd, vertstart2 + graphheight - current2, paint);

                            if (isShowVerticalLine) {  //绘制虚线时添加点
                                // getNearNum returns an endpoint only for the one segment whose
                                // half-open span (lineStart, lineEnd] holds lineX, so each visible
                                // series gets a single marker dot at the point nearest the touch.
                                float nearNum = getNearNum(lineStart, lineEnd, lineX);
                                if (nearNum != -99) {
                                    if (nearNum == lineStart) {
                                        canvas.drawCircle(nearNum, vertstart + graphheight - last1, 6, paint);
                                        canvas.drawCircle(nearNum, vertstart2 + graphheight - last2, 6, paint);
                                        // The data index passed on matches the chosen endpoint: j
                                        // - 1 for lineStart and j for lineEnd.
                                        if (isDataText)
                                            drawEEgDataText(canvas, nearNum, vertstart + graphheight - last1, vertstart2 + graphheight - last2, j - 1, i);
                                    } else {
                                        canvas.drawCircle(nearNum, vertstart + graphheight - current1, 6, paint);
                                        canvas.drawCircle(nearNum, vertstart2 + graphheight - current2, 6, paint);
                                        if (isDataText)
                                            drawEEgDataText(canvas, nearNum, vertstart + graphheight - current1, vertstart2 + graphheight - current2, j, i);
                                    }

                                }
                            }

                            // Placeholder slots filled by setCanScroll carry empty times, so they
                            // get no dots or ticks.
                            if (!TextUtils.isEmpty(xTimes[j - 1])) {

                                // Slot j - 1 holds history entry mPosition - 119 + j - 1. With
                                // mPosition 200, slot 9 holds entry 90, a multiple of 15, so it
                                // gets a dot.
                                if ((mPosition - (EEGDATANUM - 1) + j - 1) % markInterval == 0) {//每xx个点画一个圆点
                                    canvas.drawCircle(lineStart, vertstart + graphheight - last1, 3, paint);
                                    canvas.drawCircle(lineStart, vertstart2 + graphheight - last2, 3, paint);
                                    if (isDataText)
                                        drawEEgDataText(canvas, lineStart, vertstart + graphheight - last1, vertstart2 + graphheight - last2, j - 1, i);
                                }
                            }
                        }
                        // Shared overlays such as the time ticks, the dashed marker line and the
                        // data board are drawn only during the last series, so they are drawn once
                        // per segment and appear over all the lines.
                        if (i == 9) {
                            if (!TextUtils.isEmpty(xTimes[j - 1])) {
                                if ((mPosition - (EEGDATANUM - 1) + j - 1) % markInterval == 0) {//绘制x轴上的点
                                    xTimePaint.setColor(Color.WHITE);
                                    canvas.drawText(xTimes[j - 1], lineStart, vertstart2 + graphheight + 30, xTimePaint);

                                    xTimeLinePath.reset();
                                    // vertstart + graphheight - graphheight is the panel top, so
                                    // each tick spans its whole panel.
                                    xTimeLinePath.moveTo(lineStart, vertstart + graphheight - graphheight);
                                    xTimeLinePath.lineTo(lineStart, vertstart + graphheight);
                                    canvas.drawPath(xTimeLinePath, xTimeLinePaint);

                                    xTimeLinePath.reset();
                                    xTimeLinePath.moveTo(lineStart, vertstart2 + graphheight - graphheight);
                                    xTimeLinePath.lineTo(lineStart, vertstart2 + graphheight);
                                    canvas.drawPath(xTimeLinePath, xTimeLinePaint);
                                }
                            }

                            if (isShowVerticalLine) {//绘制点击虚线
                                float nearNum = getNearNum(lineStart, lineEnd, lineX);
                                if (nearNum != -99) {
                                    verticalLinePath.reset();
                                    // The marker line runs from the top of the upper panel to the
                                    // bottom of the lower one, through both panels.
                                    verticalLinePath.moveTo(nearNum, vertstart + graphheight - graphheight);
                                    verticalLinePath.lineTo(nearNum, vertstart2 + graphheight);
                                    canvas.drawPath(verticalLinePath, verticalLinePaint);

                                    if (nearNum == lineStart) {
                                        // The board shows the history entry at the chosen
                                        // endpoint, using the same slot-to-history mapping as the
                                        // tick marks.
                                        drawEegDataBoard(canvas, mPosition - (EEGDATANUM - 1) + j - 1);
                                    } else {
                                        drawEegDataBoard(canvas, mPosition - (EEGDATANUM - 1) + j);
                                    }
                                }
                            }
                        }
                    }

                    last1 = current1;
                    last2 = current2;
                }

            }

        } else if (graph_type == RELEVANCY) {
            int gridsize = 50 / max_zoom_level;
            int zoom = zoom_level;
            // The same slot geometry as EEGGRAPH, but in a single panel with one value per series.
            float half = (graphwidth / EEGDATANUM) / 2;
            vertstart = border;
            int markInterval = 15;
            float datalength = graphwidth / EEGDATANUM;
            float last1 = 0;

            boolean isTextDraw = isDrawDataText();

            for (int i = 0; i < 10; i++) {
                paint.setColor(freq_color[i + 1]);
                float x = horstart + 1 + half;
                for (int j = 0; j < EEGDATANUM; j++) {
                    // Relevancy values are read on a 0 to 100 scale and clamped only at the top,
                    // so a negative value is drawn below the panel's baseline.
                    float current1 = dvalues3[i][j] / 100 * graphheight;
                    if (current1 > graphheight) {
                        current1 = graphheight;
                    }

                    if (j > 0) {
                        // 用于定位折线段的起点和终点的X坐标
                        float lineStart = x + datalength * (j - 1);
                        float lineEnd = x + datalength * j;
                        if (drawLines[i]) {
                            canvas.drawLine(lineStart, vertstart + graphheight - last1, lineEnd, vertstart + graphheight - current1, paint);

                            if (isShowVerticalLine) {  //绘制虚线时添加点
                                float nearNum = getNearNum(lineStart, lineEnd, lineX);
                                if (nearNum != -99) {
                                    if (nearNum == lineStart) {
                                        canvas.drawCircle(nearNum, vertstart + graphheight - last1, 6, paint);
                                        // The label is placed at the same endpoint as the marker
                                        // dot, with index j - 1 or j to match it.
                                        if (isTextDraw)
                                            drawRelectDataText(canvas, lineStart, vertstart + graphheight - last1, j - 1, i);
                                    } else {
                                        canvas.drawCircle(nearNum, vertstart + graphheight - current1, 6, paint);
                                        if (isTextDraw)
                                            drawRelectDataText(canvas, lineEnd, vertstart + graphheight - current1, j, i);
                                    }

                                }
                            }

                            if (!TextUtils.isEmpty(xTimes[j - 1])) {
                                if ((mPosition - (EEGDATANUM - 1) + j - 1) % markInterval == 0) {
                                    canvas.drawCircle(lineStart, vertstart + graphheight - last1, 3, paint);
                                    if (isTextDraw)
                                        drawRelectDataText(canvas, lineStart, vertstart + graphheight - last1, j - 1, i);
                                }
                            }
                        }

                        if (i == 9) {
                            if (!TextUtils.isEmpty(xTimes[j - 1])) {
                                if ((mPosition - (EEGDATANUM - 1) + j - 1) % markInterval == 0) {
                                    xTimePaint.setColor(Color.WHITE);
                                    // With one panel, the time labels sit 30 px below its bottom
                                    // edge, where the EEG mode uses the lower panel's bottom.
                                    canvas.drawText(xTimes[j - 1], lineStart, vertstart + graphheight + 30, xTimePaint);

                                    xTimeLinePath.reset();
                                    xTimeLinePath.moveTo(lineStart, vertstart + graphheight - graphheight);
                                    xTimeLinePath.lineTo(lineStart, vertstart + graphheight);
                                    canvas.drawPath(xTimeLinePath, xTimeLinePaint);
                                }
                            }

                            if (isShowVerticalLine) {//绘制点击虚线
                                float nearNum = getNearNum(lineStart, lineEnd, lineX);
                                if (nearNum != -99) {
                                    verticalLinePath.reset();
                                    verticalLinePath.moveTo(nearNum, vertstart + graphheight - graphheight);
                                    // The marker line spans only the single relevancy panel.
                                    verticalLinePath.lineTo(nearNum, vertstart + graphheight);
                                    canvas.drawPath(verticalLinePath, verticalLinePaint);

                                    if (nearNum == lineStart) {
                                        drawRelectBoard(canvas, mPosition - (EEGDATANUM - 1) + j - 1);
                                    } else {
                                        drawRelectBoard(canvas, mPosition - (EEGDATANUM - 1) + j);

                                    }
                                }
                            }
                        }

                    }
                    last1 = current1;


                }
            }

        } else {     // draw freq graph    // 画频率图程序逻辑
            // The baseline is half the minimum, so even the smallest bar has some height. For
            // values from 10 to 50 the baseline is 5, and the numbers drawn above the bars are the
            // value minus 5, so the bar for 10 shows 5.
            float maximum = getMax(values1);
            float minimum = getMin(values1) / 2;
            float gridsize = (maximum - minimum) / max_zoom_level;
            float zoom = 1 + max_zoom_level - zoom_level;
            float maximum2 = getMax(values2);
            float minimum2 = getMin(values2) / 2;
            float gridsize2 = (maximum2 - minimum2) / max_zoom_level;
            float datalength = graphwidth / values1.length;
            float datastart = horstart;
            vertstart = border;
            float vertstart2 = border + 30 * 2 + graphheight;
            for (int i = 0; i < values1.length; i++) {
                float current1 = (values1[i] - minimum)
                        / (gridsize * zoom) * graphheight;
                if (current1 > graphheight) {
                    current1 = graphheight;
                }

                float current2 = (values2[i] - minimum2) / (gridsize2 * zoom) * graphheight;
                if (current2 > graphheight)
                    current2 = graphheight;
                // Each bar i takes freq_color[i + 1]; set_color is not used in this branch.
                paint.setColor(freq_color[i + 1]);
                float x = datastart + datalength * i;

                canvas.drawRect(x, vertstart + graphheight - current1, x
                        + datalength - 1, vertstart + graphheight - 1, paint);
                canvas.drawRect(x, vertstart2 + graphheight - current2, x
                        + datalength - 1, vertstart2 + graphheight - 1, paint);

                // 画频率图数字
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(20);
                paint.setColor(Color.WHITE);
                // Each number is drawn 4 px above its bar's top, centred on the bar.
                canvas.drawText((int) (values1[i] - minimum) + "", x + datalength / 2, vertstart + graphheight - current1 - 4, paint);
                canvas.drawText((int) (values2[i] - minimum2) + "", x + datalength / 2, vertstart2 + graphheight - current2 - 4, paint);
            }
        }
    }

    /**
     * Converts slot j to history entry mPosition - 119 + j and prints the raw stored value rather
     * than the plotted percentage: rounded band values for series 0 to 7, attention for 8 and
     * meditation for 9, 8 px above each channel's point.
     */
    private void drawEEgDataText(Canvas canvas, float x, float y1, float y2, int j, int i) {
        String text1;
        String text2;

        if (i < 8) {
            text1 = Math.round(ch1EegDataList.get(mPosition - (EEGDATANUM - 1) + j).get(i)) + "";
            text2 = Math.round(ch2EegDataList.get(mPosition - (EEGDATANUM - 1) + j).get(i)) + "";
        } else if (i == 8) {
            text1 = ch1AttList.get(mPosition - (EEGDATANUM - 1) + j) + "";
            text2 = ch2AttList.get(mPosition - (EEGDATANUM - 1) + j) + "";
        } else {
            text1 = ch1MedList.get(mPosition - (EEGDATANUM - 1) + j) + "";
            text2 = ch2MedList.get(mPosition - (EEGDATANUM - 1) + j) + "";
        }
        canvas.drawText(text1, x, y1 - 8, xTimePaint);
        canvas.drawText(text2, x, y2 - 8, xTimePaint);
    }

    /**
     * Reads the value for one series at the history entry behind slot j; the format "%-1.0f"
     * prints it with no decimals.
     */
    private void drawRelectDataText(Canvas canvas, float x, float y, int j, int index) {
        float value = ch1RelectDataList.get(mPosition - (EEGDATANUM - 1) + j).get(index);
        String text = String.format(Locale.US, "%-1.0f", value);
        canvas.drawText(text, x, y - 8, xTimePaint);
    }

    public void setDrawDataBoard(boolean isDraw) {
        isDrawDataBoard = isDraw;
    }

    /**
     * The mPosition parameter is a history index and hides the field of the same name. The boards
     * are 380 by 140 px. A marker left of x 450 moves them to the right edge, and a marker within
     * 390 px of the right edge moves them back to x 70. With width 1081 the right position is 690,
     * so a marker at 800 sends the boards to 70.
     */
    void drawEegDataBoard(Canvas canvas, int mPosition) {
        if (!isDrawDataBoard) return;

        // Integer arithmetic: a 700 px view gives (700 - 100) / 2 + 30 = 330 as the top of the
        // lower board.
        float lowerBoardY = (getHeight() - 100) / 2 + 30;
        if (lineX < 450) {
            eegDataBoardX = getWidth() - 1 - 380 - 10;
        } else if (lineX > getWidth() - 1 - 380 - 10) {
            eegDataBoardX = 70;
        }

        boardPaint.setColor(Color.GRAY);
        canvas.drawRect(eegDataBoardX, 30, eegDataBoardX + 380, 30 + 140, boardPaint);
        canvas.drawRect(eegDataBoardX, lowerBoardY, eegDataBoardX + 380, lowerBoardY + 140, boardPaint);
        boardPaint.setTextAlign(Paint.Align.LEFT);
        boardPaint.setTextSize(20);
        boardPaint.setColor(Color.YELLOW);

        // The lines follow the index order Delta, Theta, Alpha, SMR, MidBeta, HighBeta, Gamma,
        // Beta, so index 7 is printed as Beta and index 6 as Gamma. Entry 8, the divisor used for
        // the plotted percentages, is not printed.
        List<Float> ch1 = ch1EegDataList.get(mPosition);

        String text1 = String.format(Locale.US, "Delta: %-5d Theta: %-5d Alpha: %-5d",
                Math.round(ch1.get(0)), Math.round(ch1.get(1)), Math.round(ch1.get(2)));
        String text2 = String.format(Locale.US, "SMR: %-5d Beta: %-5d Gamma: %-5d",
                Math.round(ch1.get(3)), Math.round(ch1.get(7)), Math.round(ch1.get(6)));
        String text3 = String.format(Locale.US, "MidBeta: %-5d HighBeta: %-5d",
                Math.round(ch1.get(4)), Math.round(ch1.get(5)));
        String text4 = String.format(Locale.US, "Att: %-5d Med: %-5d", ch1AttList.get(mPosition), ch1MedList.get(mPosition));
        canvas.drawText(text1, eegDataBoardX + 10, 30 + 30, boardPaint);
        canvas.drawText(text2, eegDataBoardX + 10, 30 * 2 + 30, boardPaint);
        canvas.drawText(text3, eegDataBoardX + 10, 30 * 3 + 30, boardPaint);
        canvas.drawText(text4, eegDataBoardX + 10, 30 * 4 + 30, boardPaint);

        List<Float> ch2 = ch2EegDataList.get(mPosition);

        String text5 = String.format(Locale.US, "Delta: %-5d Theta: %-5d Alpha: %-5d ",
                Math.round(ch2.get(0)), Math.round(ch2.get(1)), Math.round(ch2.get(2)));
        String text6 = String.format(Locale.US, "SMR: %-5d Beta: %-5d Gamma: %-5d ",
                Math.round(ch2.get(3)), Math.round(ch2.get(7)), Math.round(ch2.get(6)));
        String text7 = String.format(Locale.US, "MidBeta: %-5d HighBeta: %-5d ",
                Math.round(ch2.get(4)), Math.round(ch2.get(5)));
        String text8 = String.format(Locale.US, "Att: %-5d Med: %-5d", ch2AttList.get(mPosition), ch2MedList.get(mPosition));
        canvas.drawText(text5, eegDataBoardX + 10, lowerBoardY + 30, boardPaint);
        canvas.drawText(text6, eegDataBoardX + 10, lowerBoardY + 30 * 2, boardPaint);
        canvas.drawText(text7, eegDataBoardX + 10, lowerBoardY + 30 * 3, boardPaint);
        canvas.drawText(text8, eegDataBoardX + 10, lowerBoardY + 30 * 4, boardPaint);
    }

    /**
     * A single board for the one relevancy panel, placed by the same side-switching rule as
     * drawEegDataBoard. Entries 8 and 9 are printed as attention and meditation, with three
     * decimals.
     */
    void drawRelectBoard(Canvas canvas, int mPosition) {
        if (!isDrawDataBoard) return;

        if (lineX < 450) {
            eegDataBoardX = getWidth() - 1 - 380 - 10;
        } else if (lineX > getWidth() - 1 - 380 - 10) {
            eegDataBoardX = 70;
        }

        boardPaint.setColor(Color.GRAY);
        canvas.drawRect(eegDataBoardX, 30, eegDataBoardX + 380, 30 + 140, boardPaint);
        boardPaint.setTextAlign(Paint.Align.LEFT);
        boardPaint.setTextSize(20);
        boardPaint.setColor(Color.YELLOW);

        List<Float> ch1 = ch1RelectDataList.get(mPosition);

        String text1 = String.format(Locale.US, "Delta: %-5.3f Theta: %-5.3f Alpha: %-5.3f",
               ch1.get(0), ch1.get(1),  ch1.get(2));
        String text2 = String.format(Locale.US, "SMR: %-5.3f Beta: %-5.3f Gamma: %-5.3f",
                ch1.get(3), ch1.get(7), ch1.get(6));
        String text3 = String.format(Locale.US, "MidBeta: %-5.3f HighBeta: %-5.3f",
                ch1.get(4), ch1.get(5));
        String text4 = String.format(Locale.US, "Att: %-5.3f Med: %-5.3f", ch1.get(8), ch1.get(9));

        canvas.drawText(text1, eegDataBoardX + 10, 30 + 30, boardPaint);
        canvas.drawText(text2, eegDataBoardX + 10, 30 * 2 + 30, boardPaint);
        canvas.drawText(text3, eegDataBoardX + 10, 30 * 3 + 30, boardPaint);
        canvas.drawText(text4, eegDataBoardX + 10, 30 * 4 + 30, boardPaint);
    }

    private int anaValue1;
    private int anaValue2;
    private int anaValue3;

    /**
     * While true, the marker follows the finger after a long press, and the setValue overloads
     * still record history but stop moving the display.
     */
    private boolean isShowMovedVerLine;//强制显示滑动点击线段
    /**
     * Controls whether the dashed line, the marker dots and the boards are drawn. Each live update
     * and each scroll clears it, because the marked point would otherwise refer to data that has
     * moved.
     */
    private boolean isShowVerticalLine;//是否显示竖线

    /**
     * Clamps each value into 0 to 100 on its own, so 130 becomes 100 and -5 becomes 0.
     */
    public void setAnalyzeValue(int a, int b, int c) {
        anaValue1 = a;
        anaValue2 = b;
        anaValue3 = c;
        if (anaValue1 > 100)
            anaValue1 = 100;
        else if (anaValue1 < 0)
            anaValue1 = 0;
        if (anaValue2 > 100)
            anaValue2 = 100;
        else if (anaValue2 < 0)
            anaValue2 = 0;
        if (anaValue3 > 100)
            anaValue3 = 100;
        else if (anaValue3 < 0)
            anaValue3 = 0;
    }

    /**
     * Appends one sample to history only: it neither shifts the display windows nor moves
     * mPosition nor redraws. All seven lists grow together, so one index addresses the same sample
     * in each. It is ignored outside EEGGRAPH.
     */
    public void setEEGList(int a1, int a2, int b1, int b2, String time, List<Float> ch1Bands, List<Float> ch2Bands) {
        if (graph_type != EEGGRAPH)
            return;
        this.ch1EegDataList.add(ch1Bands);
        this.ch2EegDataList.add(ch2Bands);
        this.ch1AttList.add(a1);
        this.ch2AttList.add(a2);
        this.ch1MedList.add(b1);
        this.ch2MedList.add(b2);
        this.times.add(time);
    }

    public void setAttsList(int a1, int a2, String time) {
        if (graph_type != EEGGRAPH)
            return;
        this.ch1AttList.add(a1);
        this.ch2AttList.add(a2);
        // Zero band and meditation entries keep every history as long as times.
        this.ch1EegDataList.add(Collections.nCopies(9, 0f));
        this.ch2EegDataList.add(Collections.nCopies(9, 0f));
        this.ch1MedList.add(0);
        this.ch2MedList.add(0);
        this.times.add(time);
    }

    /**
     * Stores the ten values in the key order given for ch1RelectDataList, with gamma at index 6
     * and beta at 7. Like setEEGList, it only appends to history and does not redraw.
     */
    public void setRelectDataList(float delta,float theta,float alpha,float smr,float midBeta,float highBeta,
            float gamma,float beta,float att,float med, String time) {
        if (graph_type != RELEVANCY)
            return;
        List<Float> list=new ArrayList<>();
        list.add(delta);
        list.add(theta);
        list.add(alpha);
        list.add(smr);
        list.add(midBeta);
        list.add(highBeta);
        list.add(gamma);
        list.add(beta);
        list.add(att);
        list.add(med);
        this.ch1RelectDataList.add(list);
        this.times.add(time);
    }

    /**
     * Passing false skips the grid and labels on later frames until an init overload sets the flag
     * again.
     */
    public void setReDrawAll(boolean re_all_draw) {
        this.re_all_draw = re_all_draw;
    }

    /**
     * Slides the trace left by one and appends at the end: [a, b, c] with the new value d becomes
     * [b, c, d]. The arrays from init must exist, and postInvalidate lets this be called from a
     * thread other than the UI thread.
     */
    public void setValue(float value1, float value2) {
        System.arraycopy(values1, 1, values1, 0, values1.length - 1);
        System.arraycopy(values2, 1, values2, 0, values2.length - 1);
        values1[values1.length - 1] = value1;
        values2[values2.length - 1] = value2;
        postInvalidate();
    }

    /**
     * Overwrites values1.length entries, so each input must be at least that long. In EEGGRAPH
     * mode the arrays are left alone and only a redraw is requested.
     */
    public void setValue(float[] value1, float[] value2) {
        if (graph_type != EEGGRAPH) {
            System.arraycopy(value1, 0, values1, 0, values1.length);
            System.arraycopy(value2, 0, values2, 0, values2.length);
        }
        postInvalidate();
    }

    /**
     * Set by showVerticalLine and scroll. While it is set and the view is scrollable, live updates
     * leave the display where the user put it; the first update after 2 seconds without touch
     * jumps back to the newest data and clears it.
     */
    private boolean lastRefreshIsTouch;//表示上次刷新数据时是否点击了
    private long lastScrollTime;//记录最后一次拖动的时间
    /**
     * Parallel histories with one entry per sample: entry n of every list belongs to the same
     * sample, and mPosition indexes into them.
     */
    private List<List<Float>> ch1EegDataList = new ArrayList<>();
    private List<List<Float>> ch2EegDataList = new ArrayList<>();
    private List<Integer> ch1AttList = new ArrayList<>();
    private List<Integer> ch2AttList = new ArrayList<>();
    private List<Integer> ch1MedList = new ArrayList<>();
    private List<Integer> ch2MedList = new ArrayList<>();
    private List<String> times = new ArrayList<>();

    //key:Delta  Theta  Alpha  SMR  MidBeta  HighBeta  Gamma  Beta  att med
    private List<List<Float>> ch1RelectDataList = new ArrayList<>();

    /**
     * Each input needs at least nine entries: 0 to 7 are bands and 8 is the divisor for the
     * percentages. The sample is always appended to history, even when the display is frozen.
     */
    public void setValue(float[] value1, float[] value2, String time, int a1, int a2, int b1, int b2) {
        if (graph_type == EEGGRAPH) {
            List<Float> ch1 = new ArrayList<>();
            List<Float> ch2 = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                ch1.add(value1[i]);
                ch2.add(value2[i]);
            }

            this.ch1EegDataList.add(ch1);
            this.ch2EegDataList.add(ch2);
            this.ch1AttList.add(a1);
            this.ch2AttList.add(a2);
            this.ch1MedList.add(b1);
            this.ch2MedList.add(b2);
            this.times.add(time);

            // In long-press mode history grows, but the display, mPosition and the frame stay as
            // they are.
            if (isShowMovedVerLine) return;
            // After a recent touch, updates within 2 seconds change nothing on screen. The first
            // later update refills the whole window to end at the newest entry, so no shift is
            // needed in that case.
            if (mCanScroll && lastRefreshIsTouch) {
                if ((System.currentTimeMillis() - lastScrollTime) < 2000) return;
                if (mPosition != ch1EegDataList.size() - 1) {
                    setEeggraphData(ch1EegDataList.size() - 1);
                }
                lastRefreshIsTouch = false;
            } else {
                //更新byte 数据在绘图线中
                for (int i = 0; i < 8; i++) {
                    System.arraycopy(dvalues1[i], 1, dvalues1[i], 0, EEGDATANUM - 1);
                    System.arraycopy(dvalues2[i], 1, dvalues2[i], 0, EEGDATANUM - 1);

                    if (value1[8] > 0) {
                        // Bands are stored as percentages of entry 8, so 30 with entry 8 equal to
                        // 120 gives 25. A non-positive entry 8 stores 0 and avoids the division.
                        dvalues1[i][EEGDATANUM - 1] = 100 * value1[i] / value1[8];
                    } else {
                        dvalues1[i][EEGDATANUM - 1] = 0;
                    }
                    if (value2[8] > 0) {
                        dvalues2[i][EEGDATANUM - 1] = 100 * value2[i] / value2[8];
                    } else {
                        dvalues2[i][EEGDATANUM - 1] = 0;
                    }
                }

                System.arraycopy(xTimes, 1, xTimes, 0, EEGDATANUM - 1);
                System.arraycopy(attCh1, 1, attCh1, 0, EEGDATANUM - 1);
                System.arraycopy(attCh2, 1, attCh2, 0, EEGDATANUM - 1);
                System.arraycopy(medCh1, 1, medCh1, 0, EEGDATANUM - 1);
                System.arraycopy(medCh2, 1, medCh2, 0, EEGDATANUM - 1);

                xTimes[EEGDATANUM - 1] = time;
                attCh1[EEGDATANUM - 1] = a1;
                attCh2[EEGDATANUM - 1] = a2;
                medCh1[EEGDATANUM - 1] = b1;
                medCh2[EEGDATANUM - 1] = b2;
            }
            // The newest entry becomes the right-most slot. The marker is hidden because its slot
            // now holds a different sample.
            mPosition = times.size() - 1;
            isShowVerticalLine = false;
        } else {
            System.arraycopy(value1, 0, values1, 0, values1.length);
            System.arraycopy(value2, 0, values2, 0, values2.length);
        }
        postInvalidate();
    }

    /**
     * Attention-only update: history gains zero band and meditation entries through setAttsList.
     * In live mode only the time and attention windows shift, while the band and meditation
     * windows keep their slots. It follows the same freeze and 2-second rules as the band version.
     */
    public void setValue(String time, int a1, int a2) {
        if (graph_type == EEGGRAPH) {
            setAttsList(a1, a2, time);
            if (isShowMovedVerLine) return;
            if (mCanScroll && lastRefreshIsTouch) {
                if ((System.currentTimeMillis() - lastScrollTime) < 2000) {
                    return;
                }
                if (mPosition != ch1AttList.size() - 1) {
                    setEeggraphData(ch1AttList.size() - 1);
                }
                lastRefreshIsTouch = false;
            } else {
                    //更新byte 数据在绘图线中
                    System.arraycopy(xTimes, 1, xTimes, 0, EEGDATANUM - 1);
                    System.arraycopy(attCh1, 1, attCh1, 0, EEGDATANUM - 1);
                    System.arraycopy(attCh2, 1, attCh2, 0, EEGDATANUM - 1);

                    xTimes[EEGDATANUM - 1] = time;
                    attCh1[EEGDATANUM - 1] = a1;
                    attCh2[EEGDATANUM - 1] = a2;
                }
                mPosition = ch1AttList.size() - 1;
                isShowVerticalLine = false;
            }
            postInvalidate();
        }

        /**
         * 添加一组相关性数据并刷新显示，NaN按0处理
         */
        public void setValue (float[]value, String time){
            // The input needs at least ten entries outside RELEVANCY too, where only values1 is
            // overwritten. Both the history copy and the display window replace NaN with 0.
            int length = 10;//每组相关性数据的个数
            if (graph_type == RELEVANCY) {
                List<Float> relectDataList=new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    if(!Float.isNaN(value[i])) {
                        relectDataList.add(value[i]);
                    }else{
                        relectDataList.add(0f);
                    }
                }
                this.ch1RelectDataList.add(relectDataList);
                this.times.add(time);
                if (isShowMovedVerLine) return;
                // Follows the same rules as the EEG setValue: after a touch, nothing moves for 2
                // seconds, then one refill jumps to the newest entry.
                if (mCanScroll && lastRefreshIsTouch) {
                    if ((System.currentTimeMillis() - lastScrollTime) < 2000) {
                        return;
                    }
                    if (mPosition != ch1RelectDataList.size() - 1) {
                        setRelevaShowData(ch1RelectDataList.size() - 1);
                    }
                    lastRefreshIsTouch = false;
                } else {
                    //更新byte 数据在绘图线中
                    for (int i = 0; i < length; i++) {
                        System.arraycopy(dvalues3[i], 1, dvalues3[i], 0, EEGDATANUM - 1);
                        if(Float.isNaN(value[i]))
                            dvalues3[i][EEGDATANUM - 1] = 0;
                        else {
                            dvalues3[i][EEGDATANUM - 1] = value[i];
                        }
                    }
                    System.arraycopy(xTimes, 1, xTimes, 0, EEGDATANUM - 1);
                    xTimes[EEGDATANUM - 1] = time;
                }
                isShowVerticalLine = false;
                mPosition = ch1RelectDataList.size() - 1;
            } else {
                System.arraycopy(value, 0, values1, 0, values1.length);
            }
            postInvalidate();
        }

        // 线的状态
        public void setDrawLines ( boolean[] drawLines){
            // Copies element by element into the fixed 10-slot array. A longer input throws
            // ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining series as
            // they were.
            for (int i = 0; i < drawLines.length; i++) {
                this.drawLines[i] = drawLines[i];
            }
            postInvalidate();
        }

        // 设置缩放级别
        public void setZoom ( int zoom){
            // No redraw is requested here, so the new level appears on the next frame.
            zoom_level = zoom;
        }

        // 设置颜色
        void set_color ( int i){
            // Picks the first band whose threshold exceeds the bar index. Index 0 gets
            // freq_color[0], indexes 1 to 6 get freq_color[1], and index 10 falls below 15 and
            // gets freq_color[2]. From index 129 upwards no threshold matches and the paint keeps
            // its previous colour.
            for (int j = 0; j < freq_boundary.length; j++) {
                if (i < (int) (freq_boundary[j] * 2 * 0.92f + 0.5)) {
                    paint.setColor(freq_color[j]);
                    break;
                }
            }
        }

        private long mLastDownTime;
        /**
         * Gates all touch handling and the history-based refill paths; setCanScroll sets it after
         * rebuilding the histories.
         */
        private boolean mCanScroll;
        /**
         * A history index: slot k of each display window shows entry mPosition - 119 + k, so the
         * value must stay at 119 or more for slot 0 to be valid.
         */
        private int mPosition = EEGDATANUM - 1;//当前折线图显示的最后一个数据位置

        private float lastX;
        private float lastY;
        private int MAX_LONG_PRESS_TIME = 350;
        /**
         * An up event within 150 ms of the down counts as a tap. A drag sets mLastDownTime to 0,
         * so its up event never counts.
         */
        private int MAX_SINGLE_CLICK_TIME = 150;//单击的时间
        /**
         * A move larger than 6 px on either axis turns the gesture into a drag and cancels the
         * pending long press.
         */
        private int MAX_MOVE_FOR_CLICK = 6;//移动大于该数则不是点击事件
        private boolean isMoved;//是否滑动过了

        /**
         * A Handler built with no arguments binds to the looper of the thread that constructs the
         * view; it delays the long-press action.
         */
        private Handler longTouchHandler = new Handler();//长按事件处理

        /**
         * Runs if the finger stays down 500 ms without dragging: it enters moving-marker mode,
         * shows the marker at the last x and reports it to the listener.
         */
        private Runnable longTouchRunnable = new Runnable() {
            @Override
            public void run() {
                isShowMovedVerLine = true;
                if (mOnScrollListener != null) {
                    mOnScrollListener.isShowMovedVerLine(true);
                }
                showVerticalLine(lastX);
                if (mOnScrollListener != null)
                    mOnScrollListener.onClick(lastX);
            }
        };

        private OnScrollListener mOnScrollListener;

        /**
         * Scrolling is measured from the down point rather than from the last move, so the target
         * is downPointPosition plus a whole number of slots and does not drift.
         */
        private float lastDownX;
        private float lastDownY;
        private boolean isRequestDisallowInterceptTouch;//是否已请求父View不拦截触摸事件

        /**
         * Removes the pending long press and leaves moving-marker mode. Up, cancel and the start
         * of a drag all call it.
         */
        void cancelLongTouch () {
            longTouchHandler.removeCallbacks(longTouchRunnable);
            isShowMovedVerLine = false;
            if (mOnScrollListener != null) {
                mOnScrollListener.isShowMovedVerLine(false);
            }
        }

        private int downPointPosition;//按下时的显示位置

        /**
         * Handles touch only when scrolling is enabled; otherwise it returns false and events pass
         * on. ACTION_DOWN returns true so the view receives the rest of the gesture.
         */
        @Override
        public boolean onTouchEvent (MotionEvent event){
            boolean handled = false;
            if (mCanScroll) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastDownTime = System.currentTimeMillis();
                        isMoved = false;
                        isShowMovedVerLine = false;
                        if (mOnScrollListener != null) {
                            mOnScrollListener.isShowMovedVerLine(false);
                        }
                        isRequestDisallowInterceptTouch = false;
                        lastX = lastDownX = event.getX();
                        lastY = lastDownY = event.getY();
                        longTouchHandler.postDelayed(longTouchRunnable, 500);
                        downPointPosition = mPosition;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float currentY = event.getY();
                        float distanceX = lastX - currentX;
                        float distanceY = lastY - currentY;

                        if (!isMoved && !isShowMovedVerLine) {
                            if (Math.abs(distanceX) > MAX_MOVE_FOR_CLICK || Math.abs(distanceY) > MAX_MOVE_FOR_CLICK) {
                                isMoved = true;
                                cancelLongTouch();
                                mLastDownTime = 0;
                            } else {
                                handled = true;
                            }
                        }
                        if (isMoved || isShowMovedVerLine) {
                            // Only a mostly horizontal movement claims the gesture from the
                            // parent, and the flag stays set for the rest of the gesture. A
                            // vertical drag is left to the parent.
                            if (!isRequestDisallowInterceptTouch && Math.abs(distanceX) > Math.abs(distanceY)) {
                                isRequestDisallowInterceptTouch = true;
                            }
                            if (isShowMovedVerLine || isRequestDisallowInterceptTouch) {
                                //执行触摸view自己的事件，父View将不拦截
                                getParent().requestDisallowInterceptTouchEvent(true);
                                if (graph_type == EEGGRAPH || graph_type == RELEVANCY) {
                                    int padding = 60;
                                    if (isMoved) {
                                        // Slot spacing is (width - 60) / 120. With width 1260 that
                                        // is 10 px, so dragging 95 px to the left gives round(9.5)
                                        // = 10 and shows ten newer entries.
                                        float distance = (getWidth() - padding) / (float) EEGDATANUM;
                                        int number = Math.round((lastDownX - currentX) / distance);
                                        int position = downPointPosition + number;
                                        if (null != mOnScrollListener)
                                            mOnScrollListener.position(position);
                                        // The listener gets the raw target, and scroll clamps it
                                        // before use.
                                        scroll(position);
                                    }
                                    if (isShowMovedVerLine) {
                                        // In moving-marker mode the marker follows the finger, and
                                        // the drag can also scroll if it has started as a drag.
                                        showVerticalLine(currentX);
                                        if (mOnScrollListener != null)
                                            mOnScrollListener.onClick(currentX);
                                    }
                                }
                                handled = true;
                            }
                        }
                        lastY = currentY;
                        lastX = currentX;
                        break;
                    case MotionEvent.ACTION_UP:
                        cancelLongTouch();
                        long upTime = System.currentTimeMillis();
                        // A tap places the marker where the finger lifted and reports that x.
                        if (upTime - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                            showVerticalLine(event.getX());
                            if (this.mOnScrollListener != null)
                                this.mOnScrollListener.onClick(lineX);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelLongTouch();
                        break;
                }
            }
            return handled;
        }

        public void setCanScroll ( boolean canScroll){
            // Clears every history and pre-fills 120 zero entries with empty times, so a full
            // window always exists and the placeholders get no ticks. graph_type must already be
            // set by init, or nothing is pre-filled. Each placeholder list object is shared by
            // both channels. mPosition and the display arrays are not reset.
            lastScrollTime = 0;
            ch1EegDataList.clear();
            ch2EegDataList.clear();
            ch1AttList.clear();
            ch1MedList.clear();
            ch2AttList.clear();
            ch2MedList.clear();
            ch1RelectDataList.clear();

            times.clear();
            for (int i = 0; i < EEGDATANUM; i++) {
                List<Float> list=new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    list.add(0f);
                }
                if (graph_type == EEGGRAPH) {
                    this.ch1EegDataList.add(list);
                    this.ch2EegDataList.add(list);
                    this.ch1AttList.add(0);
                    this.ch2AttList.add(0);
                    this.ch1MedList.add(0);
                    this.ch2MedList.add(0);
                    this.times.add("");
                } else if (graph_type == RELEVANCY) {
                    ch1RelectDataList.add(list);
                    this.times.add("");
                }
            }
            mCanScroll = canScroll;

        }

        /**
         * onClick reports the marker x, position reports a drag target before it is clamped, and
         * isShowMovedVerLine reports entering and leaving moving-marker mode.
         */
        public interface OnScrollListener {
            void onClick(float x);

            void position(int position);

            void isShowMovedVerLine(boolean isShow);
        }

        public void showVerticalLine (float x){
            // Recording the touch time pauses live display updates for 2 seconds, as the setValue
            // overloads check.
            lastScrollTime = System.currentTimeMillis();
            lastRefreshIsTouch = true;
            lineX = x;
            isShowVerticalLine = true;
            postInvalidate();
        }

        private boolean isDrawDataText() {
            // Value labels are drawn only when few series are visible: up to two in EEGGRAPH,
            // where each label appears in both panels, and exactly one in the other modes.
            int visibleCount = 0;
            for (int i = 0, len = drawLines.length; i < len; i++) {
                if (drawLines[i])
                    visibleCount++;
            }
            if (graph_type == EEGGRAPH)
                return visibleCount <= 2;
            else {
                return visibleCount == 1;
            }
        }

        /**
         * 设置是否强制显示滑动点击线段
         *
         * @param isShowMovedVerLine
         */
        public void setIsShowMovedVerLine ( boolean isShowMovedVerLine){
            // It neither notifies the listener nor redraws.
            this.isShowMovedVerLine = isShowMovedVerLine;
        }

        public void setOnScrollListener (OnScrollListener scrollListener){
            this.mOnScrollListener = scrollListener;
        }

        public void scroll ( int position){
            // An unchanged position only refreshes the touch time, keeping live updates paused.
            // This check runs before clamping, and nothing else happens unless the view is
            // scrollable.
            if (position == mPosition) {
                lastScrollTime = System.currentTimeMillis();
                return;
            }//位置未变时只更新拖动时间
            if (mCanScroll) {
                if (graph_type == EEGGRAPH) {
                    // The target is clamped to at least 119, the first full window, and to at most
                    // the newest entry. Once history exceeds 240 entries it also cannot drop below
                    // 239; after setCanScroll's 120 placeholders that is the window of the first
                    // 120 real samples. With 300 entries, 150 becomes 239 and 400 becomes 299.
                    if (position < EEGDATANUM - 1) {
                        position = EEGDATANUM - 1;
                    }
                    if (position > times.size() - 1) {
                        position = times.size() - 1;
                    }
                    if (times.size() > 2 * EEGDATANUM && position < EEGDATANUM * 2 - 1) {
                        position = EEGDATANUM * 2 - 1;
                    }
                    setEeggraphData(position);
                } else if (graph_type == RELEVANCY) {
                    if (position < EEGDATANUM - 1) {
                        position = EEGDATANUM - 1;
                    }
                    if (position > ch1RelectDataList.size() - 1) {
                        position = ch1RelectDataList.size() - 1;
                    }
                    if (ch1RelectDataList.size() > 2 * EEGDATANUM && position < EEGDATANUM * 2 - 1) {
                        position = EEGDATANUM * 2 - 1;
                    }
                    setRelevaShowData(position);
                }
                // Once the window moves, the touch time is recorded so live updates stay paused,
                // and the marker is hidden because its slot changed.
                this.mPosition = position;
                lastScrollTime = System.currentTimeMillis();
                lastRefreshIsTouch = true;
                isShowVerticalLine = false;
                postInvalidate();
            }
        }

        public void setRelevaShowData ( int position){
            int current = position;
            // Fills the 120 slots backwards from position, so position must be at least 119 and
            // below the history size. Position 239, for example, shows entries 120 to 239.
            for (int i = EEGDATANUM - 1; i >= 0; i--) {

                xTimes[i] = times.get(current);

                List<Float> list = ch1RelectDataList.get(current);

                  for (int j = 0; j < 10; j++) {
                    dvalues3[j][i] = list.get(j);
                }
                current--;
            }
        }

        /**
         * 以position为最后一个点，填充显示用的时间、注意力、频段和放松度数据
         *
         * @param position last display position
         */
        public void setEeggraphData ( int position){
            // Fills the 120 slots backwards, so slot 119 is position and slot 0 is position - 119.
            // Bands are refilled as percentages of entry 8, as setValue stores them.
            int current = position;
            // Needs position of 119 or more and every history list longer than position;
            // setCanScroll's pre-fill and scroll's clamping keep both true.
            for (int i = EEGDATANUM - 1; i >= 0; i--) {
                xTimes[i] = times.get(current);

                attCh1[i] = ch1AttList.get(current);
                attCh2[i] = ch2AttList.get(current);
                List<Float> ch1 = ch1EegDataList.get(current);
                List<Float> ch2 = ch2EegDataList.get(current);
                for (int k = 0; k < 8; k++) {
                    dvalues1[k][i] = ch1.get(8) > 0 ? 100 * ch1.get(k) / ch1.get(8) : 0;
                    dvalues2[k][i] = ch2.get(8) > 0 ? 100 * ch2.get(k) / ch2.get(8) : 0;
                }
                medCh1[i] = ch1MedList.get(current);
                medCh2[i] = ch2MedList.get(current);
                current--;
            }
        }

        /**
         * 重新定位并刷新EEG折线图数据
         */
        public void refreshEegraphData () {
            // Jumps to entry 239 when history has more than 240 entries, otherwise to the newest
            // one: 500 entries give 239 and 200 give 199. Fewer than 120 entries would leave slot
            // 0 without an entry.
            mPosition = times.size() > 2 * EEGDATANUM ? (2 * EEGDATANUM - 1) : times.size() - 1;
            setEeggraphData(mPosition);
            postInvalidate();
        }

        public void refreshRelateData () {
            // Uses the same positioning rule as refreshEegraphData, applied to the relevancy
            // history.
            mPosition = ch1RelectDataList.size() > 2 * EEGDATANUM ? (2 * EEGDATANUM - 1) : ch1RelectDataList.size() - 1;
            setRelevaShowData(mPosition);
            postInvalidate();
        }

        /**
         * Returns -99 unless touchX lies in (start, end]; otherwise it returns the nearer
         * endpoint, with ties going to end. For start 100 and end 110, a touch at 104 gives 100
         * and one at 105 gives 110. Because each span is half-open, two neighbouring segments
         * never both match.
         */
        float getNearNum(float start, float end, float touchX){
            if(touchX<=start||touchX>end) return -99;
            else if(touchX-start<end-touchX) return start;
            else return  end;
        }
    }
