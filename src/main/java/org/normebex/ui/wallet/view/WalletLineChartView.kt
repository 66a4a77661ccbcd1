/*
 * Draws a price line chart from a ChartData series. Each point is mapped to view pixels and joined
 * to the next with a line segment, the area between the curve and the top edge is filled, and a
 * dashed horizontal line marks the start price. setData stores the series, computes the x and y
 * ranges, sets up the three paints and invalidates. onDraw derives the scales from the current
 * view size on every draw. setLineColor only reaches the paints on the next setData call.
 */
package org.normebex.ui.wallet.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.walletactivities.WalletActivity
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

class WalletLineChartView : View {

    private var data = CoinInfo.ChartData()
    private var mChartData = CoinInfo.ChartData.ChartSeries()

    private var lineColor: Int = Theme.getColor("key_walletFocusItemQuotationRed")
    private var strokeWidth = AndroidUtilities.dp(0.5f).toFloat()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startPricePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * These start from the empty default series and are recomputed in setData.
     */
    private var yRange: Double = (mChartData.y_max - mChartData.y_min).toDouble()
    private var xRange: Double = (mChartData.x_max - mChartData.x_min).toDouble()
    private var yRangeScaled: Double = (mChartData.y_max - mChartData.y_min).toDouble()
    private var yScale: Double = 0.0
    private var xScale: Double = 0.0
    private var padding: Int = AndroidUtilities.dp(1f)

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx, attrs, defStyle)

    fun setLineColor(color: Int) {
        lineColor = color
    }

    fun setData(dataNew: CoinInfo.ChartData) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        data = dataNew
        mChartData = dataNew.chart
        yRange = (mChartData.y_max - mChartData.y_min).toDouble()
        xRange = (mChartData.x_max - mChartData.x_min).toDouble()
        // Rounded to two decimals before xScale is derived from it by a BigDecimal division.
        xRange = BigDecimal(xRange).setScale(2, RoundingMode.HALF_UP).toDouble()
        // Ranges below 1 are multiplied by 100 before rounding, so small ranges keep precision.
        // For example, 0.05 becomes 5.00 and 250 becomes 250.00. Point distances in onDraw get the
        // same factor, so it cancels apart from the rounding.
        yRangeScaled = BigDecimal(yRange).multiply(BigDecimal(if (yRange < 1) 100 else 1)).setScale(2, RoundingMode.HALF_UP).toDouble()

        linePaint.color = lineColor
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeWidth = strokeWidth
        fillPaint.color = WalletActivity.WalletResources(context).getFocusItemBgColor()
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.strokeWidth = strokeWidth

        startPricePaint.color = lineColor
        startPricePaint.strokeCap = Paint.Cap.ROUND
        startPricePaint.strokeWidth = strokeWidth
        startPricePaint.pathEffect = DashPathEffect(floatArrayOf(AndroidUtilities.dp(2f).toFloat(), AndroidUtilities.dp(2f).toFloat()), 0f)

        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (mChartData.data.isEmpty()) {
            return
        }
        var prevDraw = PointF()
        val line = Path()
        val right = PointF()
        val y = PointF()
        val points = mChartData.data
        val prev = points[0]
        //Initialize chart scale
        if (xRange != 0.0 && yRangeScaled != 0.0) {
            // For example, a width of 1000 px and an xRange of 50 give xScale 20, so a point 10
            // units after x_min lands at x = 200.
            xScale = BigDecimal(width).divide(BigDecimal(xRange), MathContext.DECIMAL64).toDouble()
            yScale = BigDecimal(height - padding * 2).divide(BigDecimal(yRangeScaled), MathContext.DECIMAL64).toDouble()
        }
        prevDraw.x = BigDecimal(prev.x - mChartData.x_min).multiply(BigDecimal(xScale)).toFloat()
        prevDraw.y = if (xRange != 0.0 && yRangeScaled != 0.0) {
            // Canvas y grows downward, so y_min maps to height - padding and y_max to padding.
            // With height 102, padding 1 and yScale 1, a point 30 above y_min is drawn at y = 71.
            height - padding - BigDecimal(prev.y - mChartData.y_min).multiply(BigDecimal(if (yRange < 1) 100 else 1)).multiply(BigDecimal(yScale)).toFloat()
        } else {
            padding.toFloat()
        }
        line.moveTo(prevDraw.x, prevDraw.y)

        // Iterates over consecutive pairs. A single point gives the empty range 0..-1, so only the
        // moveTo runs and nothing is drawn.
        for (i in 0..mChartData.data.size - 2) {
            right.x = BigDecimal(points[i + 1].x - mChartData.x_min).multiply(BigDecimal(xScale)).toFloat()
            right.y = if (xRange != 0.0 && yRangeScaled != 0.0) {
                height - padding - BigDecimal(points[i + 1].y - mChartData.y_min).multiply(BigDecimal(if (yRange < 1) 100 else 1)).multiply(BigDecimal(yScale)).toFloat()
            } else {
                padding.toFloat()
            }
            // The first segment starts at prevDraw, and later ones start at y, which holds the
            // previous right endpoint. The half-stroke offset moves every segment down by half its
            // width.
            if (i == 0) {
                canvas.drawLine(prevDraw.x, prevDraw.y + strokeWidth / 2, right.x, right.y + strokeWidth / 2, linePaint)
            } else {
                canvas.drawLine(y.x, y.y + strokeWidth / 2, right.x, right.y + strokeWidth / 2, linePaint)
            }
            line.lineTo(right.x, right.y)
            y.x = right.x
            y.y = right.y
        }
        //Fill the area above the curve
        val fillPath = Path()
        fillPath.addPath(line)
        // From the last point, the path goes to the top-right corner, then to the top-left corner,
        // and close() returns it to the first point.
        fillPath.lineTo(width.toFloat(), 0f)
        fillPath.lineTo(0f, 0f)
        fillPath.close()
        canvas.drawPath(fillPath, fillPaint)

        //Calculate the position of the initial price of the line
        val yPrice = padding + BigDecimal(mChartData.y_max - mChartData.startPrice).multiply(if (yRange < 1) BigDecimal(100) else BigDecimal(1)).multiply(BigDecimal(yScale)).toFloat()
        //Draw the initial price dotted line
        canvas.drawLine(0f, yPrice, width.toFloat(), yPrice, startPricePaint)
    }
}
