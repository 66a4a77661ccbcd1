/*
 * Shows three equal-width statistics columns: a yesterday count, a two-part rate and an average
 * age. Each column has a one-line scrolling caption above a CircleProgressView, which is a
 * TextView that draws a grey background ring and then a coloured arc over it. Callers update the
 * numbers through the three setters. Only setSexRate changes an arc's sweep, so the other two arcs
 * stay full circles at their default 360°.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import app.resources.generated.main.R

class UserStatsView(context: Context) : LinearLayout(context) {
    /**
     * All three fields are assigned in init, so they are non-null after construction. The setters
     * still use safe calls.
     */
    var yesterdayValue: CircleProgressView? = null
    var sexRateValue: CircleProgressView? = null
    var averageAgeValue: CircleProgressView? = null
    /**
     * These two setters change only the text; sweepAngle keeps its default, so the ring stays
     * full.
     */
    fun setAverageAgeText(value: Int) {
        averageAgeValue?.text = value.toString()
    }

    fun setYesterdayText(value: Int) {
        yesterdayValue?.text = value.toString()
    }

    // Expects "x:y"; the arc sweeps by the second part's share of the total.
    fun setSexRate(value: String) {
        var male = 0;
        var female = 0;
        try {
            // Spaces are removed before parsing, so "3 : 1" parses the same as "3:1". For example,
            // male 3 and female 1 give 1f / 4 * 360 = 90°. A value with no colon, or with
            // non-integer parts, throws here. The exception is swallowed and the arc keeps its
            // previous sweep.
            val parts = value.split(":")
            male = parts[0].replace(" ","").toInt()
            female = parts[1].replace(" ","").toInt()
            sexRateValue?.sweepAngle = female.toFloat() / (male + female) * 360f
        } catch (ex: Exception) {

        }
        // The raw string is shown in every case, even when parsing failed.
        sexRateValue?.text = value
    }

    /**
     * color is the arc colour and can be changed after construction. As an inner class, each
     * instance holds a reference to its UserStatsView.
     */
    inner class CircleProgressView(var color: Int, context: Context) : TextView(context) {
        val circlePaint = Paint()
        /**
         * The default of 360 draws a full arc over the ring.
         */
        var sweepAngle = 360f

        init {
            circlePaint.style = Paint.Style.STROKE
            circlePaint.strokeWidth = AndroidUtilities.dp(3f).toFloat()
            circlePaint.isAntiAlias = true
        }

        /**
         * The text is drawn first, then the ring and the arc on top. The ring colour is read from
         * the theme on every draw. For example, a 130px square with a 6px stroke gives a ring of
         * radius 130/2 - 6 = 59, and an arc oval from 6 to 124 with the same radius 59. The arc
         * starts at -90°, the top, and positive sweeps run clockwise.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            circlePaint.color = Theme.getColor("key_contacts_fragment_section_bg")
            canvas.drawCircle(
                width / 2.0f,
                height / 2.0f,
                width / 2 - circlePaint.strokeWidth,
                circlePaint
            )
            circlePaint.color = color
            canvas.drawArc(
                circlePaint.strokeWidth,
                circlePaint.strokeWidth,
                width.toFloat() - circlePaint.strokeWidth,
                height.toFloat() - circlePaint.strokeWidth,
                -90f,
                sweepAngle,
                false,
                circlePaint
            )
        }
    }

    init {
        // The three columns are built the same way and differ only in caption, arc colour and the
        // field they fill.
        orientation = HORIZONTAL
        setPadding(0, AndroidUtilities.dp(15f), 0, AndroidUtilities.dp(15f))
        setBackgroundColor(Theme.getColor("discoveryItemBackground"))

        val yesterdayLayout = LinearLayout(context)
        yesterdayLayout.orientation = VERTICAL
        val textView = TextView(context)
        textView.text = LocaleController.getString("yesterdayMessageCount", R.string.yesterdayMessageCount)
        textView.isSingleLine = true
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A MARQUEE ellipsis scrolls only while the TextView is selected, so selecting it starts
        // scrolling captions that are too long.
        textView.isSelected = true
        textView.setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledTextSize(28).toFloat())
        // -2 matches Android's WRAP_CONTENT constant, so the caption wraps its text and is centred
        // in its column.
        yesterdayLayout.addView(textView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0))
        yesterdayValue = CircleProgressView(
            ContextCompat.getColor(context, R.color.color007ee5),
            context
        )
        yesterdayValue!!.text = "20"
        yesterdayValue?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            AndroidUtilities.getScaledTextSize(32).toFloat()
        )
        yesterdayValue?.gravity = Gravity.CENTER
        yesterdayValue?.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        // The circle gets a fixed 65-by-65 box with a top margin of 10, centred under the caption.
        yesterdayLayout.addView(
            yesterdayValue,
            LayoutHelper.createLinear(
                65,
                65,
                Gravity.CENTER_HORIZONTAL,
                0,
                10,
                0,
                0
            )
        )
        // Width 0 with weight 1 on each column splits the row's width into three equal parts.
        addView(yesterdayLayout, LayoutHelper.createLinear(0, -2, 1f))

        val sexRateLayout = LinearLayout(context)
        sexRateLayout.orientation = VERTICAL
        val sexRateTextView = TextView(context)
        sexRateTextView.isSingleLine = true
        sexRateTextView.maxLines = 1
        sexRateTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
        sexRateTextView.isSelected = true
        sexRateTextView.setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
        sexRateTextView.text = LocaleController.getString("sexRate", R.string.sexRate)
        sexRateTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            AndroidUtilities.getScaledTextSize(28).toFloat()
        )
        sexRateTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        sexRateLayout.addView(
            sexRateTextView,
            LayoutHelper.createLinear(
                -2,
                -2,
                Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0
            )
        )
        sexRateValue = CircleProgressView(
            ContextCompat.getColor(context, R.color.colorff8500),
            context
        )
        sexRateValue!!.text = "20"
        sexRateValue?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            AndroidUtilities.getScaledTextSize(32).toFloat()
        )
        sexRateValue?.gravity = Gravity.CENTER
        sexRateValue?.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        sexRateLayout.addView(
            sexRateValue,
            LayoutHelper.createLinear(
                65,
                65,
                Gravity.CENTER_HORIZONTAL,
                0,
                10,
                0,
                0
            )
        )
        addView(sexRateLayout, LayoutHelper.createLinear(0, -2, 1f))

        val averageAgeLayout = LinearLayout(context)
        averageAgeLayout.orientation = VERTICAL
        val averageAgeTextView = TextView(context)
        averageAgeTextView.isSingleLine = true
        averageAgeTextView.maxLines = 1
        averageAgeTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
        averageAgeTextView.isSelected = true
        averageAgeTextView.setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
        averageAgeTextView.text = LocaleController.getString("averageAge", R.string.averageAge)
        averageAgeTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            AndroidUtilities.getScaledTextSize(28).toFloat()
        )
        averageAgeTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        averageAgeLayout.addView(
            averageAgeTextView,
            LayoutHelper.createLinear(
                -2,
                -2,
                Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0
            )
        )
        averageAgeValue = CircleProgressView(
            ContextCompat.getColor(context, R.color.color83d679),
            context
        )
        averageAgeValue!!.text = "20"
        averageAgeValue?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            AndroidUtilities.getScaledTextSize(32).toFloat()
        )
        averageAgeValue?.gravity = Gravity.CENTER
        averageAgeValue?.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        averageAgeLayout.addView(
            averageAgeValue,
            LayoutHelper.createLinear(
                65,
                65,
                Gravity.CENTER_HORIZONTAL,
                0,
                10,
                0,
                0
            )
        )
        addView(averageAgeLayout, LayoutHelper.createLinear(0, -2, 1f))
    }
}
