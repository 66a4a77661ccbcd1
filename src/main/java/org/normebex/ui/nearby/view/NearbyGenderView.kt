/*
 * Shows a gender picker: a horizontal radio group with male and female buttons, a centred title
 * and a round next button near the bottom, all drawn over a filled, moving wave. Checking a button
 * goes through onSexChecked to applySex. applySex stores the choice in sex, recolours the wave
 * paint, ripple, title and next icon, and then tells listener. Clicking the next button reports
 * the stored sex. The repeating animator only calls invalidate, and each onDraw advances
 * wavePhase, so the wave moves only while that animator runs. Attaching starts it along with a
 * one-time entrance animation, and detaching cancels it and removes its listeners.
 */
package org.normebex.ui.nearby.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.Shape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.browser.BrowserDrawableUtils
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

import w260fk.n922gf.e19tb.df20c.R

/**
 * init runs setupViews, so all six nullable child fields are non-null once construction finishes.
 */
class NearbyGenderView(context: Context) : FrameLayout(context) {

    var radioGroup: RadioGroup? = null
    var maleButton: SexRadioButton? = null
    var nextIcon: ImageView? = null
    var containerLayout: LinearLayout? = null
    var femaleButton: SexRadioButton? = null
    var titleView: TextView? = null

    /**
     * One paint fills the top wave, the bottom band and the circle, and updateSexColor switches
     * its colour.
     */
    val wavePaint = Paint()
    val wavePath = Path()
    val waveBottomPath = Path();
    /**
     * The wave line swings this many pixels above and below waveBaseY.
     */
    val waveAmplitude = AndroidUtilities.dp(15f).toFloat()
    /**
     * onDraw subtracts this offset from the top wave and adds it to the bottom band. It starts
     * equal to waveBaseY, for example 600 on a 2000-pixel-tall display, so the wave baseline
     * begins at y 0 and the band begins pushed down by 600, until the entrance animation brings
     * the offset to 0.
     */
    var waveOffsetY = AndroidUtilities.displayMetrics.heightPixels*0.3f
    /**
     * Resting baseline at 30 percent of display height; the radio group is positioned from it, and
     * onConfigurationChanged recomputes it.
     */
    var waveBaseY = AndroidUtilities.displayMetrics.heightPixels*0.3f
    /**
     * Grows by 0.015 on every onDraw and is never reset.
     */
    var wavePhase = 0f
    /**
     * Parsed with Color.parseColor for the checked text, border and icon and for the next icon
     * tint, while the wave, ripples and title use theme keys.
     */
    var maleColor= "#FF48ADFF";
    var femaleColor="#FFFA5F4B";
    /**
     * Infinite, linear, two-second animator whose values are not read here; its updates only drive
     * invalidate through onAnimatorInvalidate.
     */
    var animator: ValueAnimator? = null;
    /**
     * In radians, and null until init sets it; onDraw dereferences it with !!.
     */
    var tiltAngle: Double?=null
    /**
     * Starts as MALE to match maleButton being checked at setup; onAvatarClick reports this value.
     */
    var sex: Int=MALE;


    init {
        // A FrameLayout skips onDraw unless this flag is cleared, and the wave is drawn there.
        setWillNotDraw(false);
        wavePaint.setStyle(Paint.Style.FILL)
        wavePaint.setColor(Theme.getColor("key_greeter_setsex_malecolor"))
        wavePaint.setAntiAlias(true)

        // Created here but started only by startAnimations when the view is attached.
        val anim = ValueAnimator.ofInt(0, 100, 0)
        animator = anim;
        anim.setRepeatCount(ValueAnimator.INFINITE)
        anim.setInterpolator(LinearInterpolator())
        anim.setDuration(2000)

        setupViews()
        //倾斜度(半径*Math.tan(倾斜角（当前弧度）))
        if(AndroidUtilities.isTablet()){
            // 20 degrees on tablets and 30 degrees otherwise, converted to radians; 30 degrees
            // gives about 0.5236.
            tiltAngle = Math.PI / 180 * 20.0;
        }else{
            tiltAngle = Math.PI / 180 * 30.0;
        }
    }

    private fun setupRadioGroup(){
        radioGroup = RadioGroup(context)
        radioGroup!!.orientation = LinearLayout.HORIZONTAL
        // The top margin is 55 dp above the wave baseline, half the 110 dp button height, so the
        // buttons sit centred on the baseline.
        addView(radioGroup, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),Gravity.CENTER_HORIZONTAL, 0f, AndroidUtilities.getDpOffset(waveBaseY-AndroidUtilities.dp(55f)), 0f, 0f))
    }

    private fun setupViews() {
        // The group must exist before the buttons are added to it. The listener is attached last,
        // after maleButton is already checked.
        setupRadioGroup();
        setupMaleButton()
        setupFemaleButton()
        setupTitle()
        setupAvatarButton();
        radioGroup?.setOnCheckedChangeListener { group, checkedId -> onSexChecked(group, checkedId) }
    }

    private fun setupFemaleButton() {
        femaleButton = SexRadioButton(context)
        femaleButton!!.gravity = Gravity.CENTER_HORIZONTAL
        // Removing the radio circle leaves the border, icon and text colours from styleSexButton
        // as the only sign of the checked state.
        femaleButton!!.buttonDrawable = null
        // onSexChecked matches on this id.
        femaleButton!!.id = R.id.female_rb
        femaleButton!!.text = LocaleController.getString("ProfileWomen", R.string.ProfileWomen)
        val femaleParams = RadioGroup.LayoutParams(AndroidUtilities.dp(110f), AndroidUtilities.dp(110f))
        // Added after the male button, so it sits to its right, 60 dp away.
        femaleParams.leftMargin = AndroidUtilities.dp(60f)
        radioGroup?.addView(femaleButton, femaleParams)
        styleSexButton(femaleButton, FEMALE)
    }

    private fun setupMaleButton(){
        maleButton = SexRadioButton(context)
        maleButton!!.gravity = Gravity.CENTER_HORIZONTAL
        maleButton!!.buttonDrawable = null
        maleButton!!.id = R.id.male_rb
        // Checked before the group listener exists, so the default MALE is shown without calling
        // applySex or the listener.
        maleButton!!.isChecked = true
        maleButton!!.text = LocaleController.getString("ProfileMan", R.string.ProfileMan)
        radioGroup?.addView(maleButton, RadioGroup.LayoutParams(AndroidUtilities.dp(110f), AndroidUtilities.dp(110f)))
        styleSexButton(maleButton, MALE)
    }

    private fun setupTitle(){
        titleView = TextView(context)
        // Light themes get the theme male colour and dark themes get white; applySex repeats this
        // rule for the chosen sex.
        if (!Theme.isCurrentThemeDark()) {
            titleView?.setTextColor(Theme.getColor("key_greeter_setsex_malecolor"))
        } else {
            titleView?.setTextColor(Color.WHITE)
        }
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView?.text = LocaleController.getString("selectSex", R.string.selectSex)
        addView(titleView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER))
    }

    private fun setupAvatarButton(){
        containerLayout = LinearLayout(context)
        containerLayout!!.gravity = Gravity.CENTER
        containerLayout!!.isClickable = true;

        nextIcon = ImageView(context);
        // Tinted with maleColor to match the default selection.
        val drawableUnNext = Theme.createTintedDrawable(context, R.drawable.btn_next, Color.parseColor(maleColor))
        nextIcon!!.background = drawableUnNext
        containerLayout!!.addView(nextIcon, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val contentBg = GradientDrawable()
        contentBg.cornerRadius = AndroidUtilities.dp(25f).toFloat()
        contentBg.setColor(Theme.getColor("key_greeter_setsex_sexbg")); // 内部背景色
        // applySex later changes this ripple's colour and casts the background back to
        // RippleDrawable, so it must stay one.
        val rippleNext = RippleDrawable(ColorStateList.valueOf(Theme.getColor("key_greeter_setsex_malecolor")), contentBg, null)
        containerLayout!!.background = rippleNext

        // Bottom-centred, 50 by 50, with a bottom margin of a ninth of the screen width on phones
        // or a tenth on tablets; a width of 1080 gives 120 on a phone. updateLayoutMargins
        // recomputes the same value.
        val nextLayoutParams = LayoutHelper.createFrame(50, 50f, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, AndroidUtilities.getDpOffset(AndroidUtilities.displayMetrics.widthPixels.toFloat()/if(AndroidUtilities.isTablet()) 10 else 9))
        addView(containerLayout, nextLayoutParams)
        containerLayout!!.setOnClickListener { v -> onAvatarClick(v) }
    }

    private fun onAvatarClick(v: View?) {
        // Reports the stored sex rather than reading the group; the two agree because sex changes
        // only through applySex.
        listener?.onAvatarClicked(sex)
    }

    private fun onSexChecked(group: RadioGroup?, checkedId: Int) {
        // Any other id, such as -1 when the group is cleared, is ignored and leaves sex unchanged.
        when (checkedId) {
            R.id.male_rb -> applySex(MALE)
            R.id.female_rb -> applySex(FEMALE)
        }
    }

    private fun applySex(sex: Int) {
        updateSexColor(sex)
        // The cast fails if the container background is missing or is not a RippleDrawable.
        val drawable = containerLayout?.background as RippleDrawable;
        drawable.setColor(ColorStateList.valueOf(Theme.getColor(if(sex==MALE) "key_greeter_setsex_malecolor" else "key_greeter_setsex_femalecolor")))
        if (!Theme.isCurrentThemeDark()) {
            titleView?.setTextColor(Theme.getColor(if(sex==MALE) "key_greeter_setsex_malecolor" else "key_greeter_setsex_femalecolor"))
        } else {
            titleView?.setTextColor(Color.WHITE)
        }
        nextIcon?.setBackground(Theme.createTintedDrawable(context, R.drawable.btn_next, Color.parseColor(if(sex==MALE) maleColor else femaleColor)))
        // The listener is called only after every visual matches the new choice.
        listener?.onSexSelected(sex)
    }

    private fun updateSexColor(sex: Int) {
        // sex is set first, so an unknown value is stored while the paint keeps its previous
        // colour. The new colour appears on the next redraw from the animator.
        this.sex = sex;
        if(sex == MALE){
            wavePaint.setColor(Theme.getColor("key_greeter_setsex_malecolor"))
        }else if(sex == FEMALE){
            wavePaint.setColor(Theme.getColor("key_greeter_setsex_femalecolor"))
        }
    }

    /**
     * 样式化性别按钮：边框、顶部图标和文字颜色随勾选状态变化.
     */
    private fun styleSexButton(button: SexRadioButton?, sex: Int) {

        //1.1 背景设置 - 勾选时的边框颜色
        val bgBorder : StateListDrawable = createStrokeState(sex);

        //1.2 按勾选状态切换的顶部图标
        val bgDrawableIcon : StateListDrawable = createIconState(sex);

        //应用顶部图标
        button?.setCompoundDrawables(null, bgDrawableIcon, null, null)
        // centerCompoundDrawables adds this gap into the height it centres.
        button?.compoundDrawablePadding = 10

        //按勾选状态设置文本颜色
        val stateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(if(sex==MALE) maleColor else femaleColor),
                Theme.getColor("key_greeter_seticon_defaultcolor")
            )
        )
        // Checked buttons get the sex colour and all other states get the theme default. The
        // checked entry must come first because the empty state set matches everything.
        button?.setTextColor(stateList)

        //实现水波纹：
        //水波纹颜色：
        val colorStateList: ColorStateList = ColorStateList.valueOf(Theme.getColor(if(sex==MALE) "key_greeter_setsex_malecolor" else "key_greeter_setsex_femalecolor"));

        //水波纹drawable:由蒙版限定范围.
        val drawable: Drawable = RippleDrawable(colorStateList, bgBorder, createRippleMask())
        // The ripple wraps the border, and the circular mask keeps it inside the button's
        // inscribed circle.
        button?.background = drawable;
    }

    /**
     * The mask is a circle centred in the bounds with a radius of half the shorter side. On the
     * 110 by 110 dp buttons that is 55 dp, the same as the border corner radius, so ripple and
     * outline coincide.
     */
    private fun createRippleMask(): Drawable { //这里的裁剪区域是样式选择器将要绘制的区域,
        return ShapeDrawable(object : Shape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                val cx: Float = getWidth() / 2.toFloat()
                val cy: Float = getHeight() / 2.toFloat()
                var radius: Float = cx
                if (getWidth() > getHeight()) {
                    radius = cy
                }
                canvas.drawCircle(cx, cy, radius, paint)
            }
        })
    }

    /**
     * Builds two strokes, sex-coloured when checked and theme default otherwise. The 55 dp corner
     * radius on a 110 dp button turns each outline into a circle, and the checked entry goes first
     * because the first matching entry wins.
     */
    private fun createStrokeState(sex:Int): StateListDrawable {
        val bgBorder = StateListDrawable()
        val stroke = GradientDrawable()
        stroke.setStroke(BrowserDrawableUtils.getStrokeWidth("key_greeter_setsex_sexbg", stroke, 1f), Theme.getColor("key_greeter_seticon_defaultcolor"))
        stroke.cornerRadius = AndroidUtilities.dp(55f).toFloat()
        val selectedStroke = GradientDrawable()
        selectedStroke.setStroke(BrowserDrawableUtils.getStrokeWidth("key_greeter_setsex_sexbg", selectedStroke, 1f), Color.parseColor(if(sex==MALE) maleColor else femaleColor));
        selectedStroke.cornerRadius = AndroidUtilities.dp(55f).toFloat()
        bgBorder.addState(intArrayOf(android.R.attr.state_checked), selectedStroke) //勾选时
        bgBorder.addState(intArrayOf(), stroke) //默认背景
        return bgBorder;
    }

    private fun createIconState(sex:Int):StateListDrawable{
        val bgDrawableIcon = StateListDrawable()
        // The checked icon is a sex-specific drawable tinted with the sex colour, and the
        // unchecked one uses the default drawable and theme colour.
        val selected = Theme.createTintedDrawable(context,
            if(sex == MALE) R.drawable.icon_moments_people_nearby_male else R.drawable.icon_moments_people_nearby_female,
            Color.parseColor(if(sex==MALE) maleColor else femaleColor))
        val unSelected = Theme.createTintedDrawable(context,
            if(sex == MALE) R.drawable.icon_people_nearby_male_default else R.drawable.icon_people_nearby_female_default,
            Theme.getColor("key_greeter_seticon_defaultcolor"))
        bgDrawableIcon.addState(intArrayOf(android.R.attr.state_checked), selected)
        bgDrawableIcon.addState(intArrayOf(), unSelected)
        //setCompoundDrawables 需要预先设置边界.
        bgDrawableIcon.setBounds(0, 0, bgDrawableIcon.getIntrinsicWidth(), bgDrawableIcon.getIntrinsicHeight())
        return bgDrawableIcon;
    }

    /**
     * 启动波浪动画(持续重绘)和入场动画.
     */
    fun startAnimations() {
        //sin动画.
        if(animator!=null && !animator!!.isRunning){
            // Guarded by isRunning so a running animator does not get a second update listener.
            // stopAnimations removes the listeners, so each restart adds exactly one.
            animator?.addUpdateListener { onAnimatorInvalidate(it) }
            animator?.start()
        }
        //入场动画
        val animatorSet = AnimatorSet()
        // This duration applies to every child of the set.
        animatorSet.setDuration(800)
        val objectAnimator2 =
            ValueAnimator.ofFloat(waveBaseY, 0f);
        objectAnimator2.addUpdateListener { animation -> onWaveOffsetUpdate(animation) }
        // The buttons and next container grow from zero scale while the title fades in.
        animatorSet.playTogether(objectAnimator2,
            ObjectAnimator.ofFloat(maleButton, "scaleX", 0f, 1f),
            ObjectAnimator.ofFloat(maleButton, "scaleY", 0f, 1f),
            ObjectAnimator.ofFloat(femaleButton, "scaleX", 0f, 1f),
            ObjectAnimator.ofFloat(femaleButton, "scaleY", 0f, 1f),
            ObjectAnimator.ofFloat(containerLayout, "scaleX", 0f, 1f),
            ObjectAnimator.ofFloat(containerLayout, "scaleY", 0f, 1f),
            ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f)
        )
        animatorSet.start();
    }

    /**
     * Only the wave animator is cancelled here; the entrance AnimatorSet is not stored, so it is
     * not cancelled.
     */
    fun stopAnimations(){
        if(animator!=null){
            animator!!.cancel();
        }
        if(animator!=null){
            animator!!.removeAllUpdateListeners()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimations()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // waveOffsetY keeps its current value; only the baseline and the margins derived from it
        // are refreshed.
        waveBaseY = AndroidUtilities.displayMetrics.heightPixels*0.3f
        updateLayoutMargins();
        if(AndroidUtilities.isTablet()){
            //倾斜度(半径*Math.tan(倾斜角（当前弧度）))
            tiltAngle = Math.PI / 180 * 20.0;
        }else{
            tiltAngle = Math.PI / 180 * 30.0;
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both paths are rebuilt from scratch on every frame.
        wavePath.reset()
        waveBottomPath.reset()

        // 更新相位
        wavePhase += 0.015f

        // 绘制波浪背景
        // 构建波浪路径
        val startY = (waveBaseY - sin(wavePhase.toDouble()) * waveAmplitude).toFloat()
        // Matches the loop's first point at x 0, since the sine there depends only on the phase.
        wavePath.moveTo(0f, startY - waveOffsetY)

        // 生成波浪曲线点
        for (x in 0..width step 10) {
            // Samples every 10 pixels from 0 to width inclusive; a width of 1080 gives 109 points.
            val y = (waveBaseY - sin(
                x * 0.00471238898038469 + wavePhase
            ) * waveAmplitude).toFloat()
            wavePath.lineTo(x.toFloat(), y - waveOffsetY)
        }

        // 闭合路径
        wavePath.lineTo(width.toFloat(), 0f - waveOffsetY)
        wavePath.lineTo(0f, 0f - waveOffsetY)
        wavePath.lineTo(0f, startY - waveOffsetY)
        wavePath.close()

        // 绘制波浪
        canvas.drawPath(wavePath, wavePaint)

        //绘制波浪底色补充,背景
        waveBottomPath.moveTo(0f,height+waveOffsetY)
        // The band rises 20 pixels at both edges.
        waveBottomPath.lineTo(0f,height-20f+waveOffsetY)
        // The left edge slopes up at tiltAngle over (width/2 - 70) pixels. With a width of 1080
        // and 30 degrees, that is 470 times 0.577, or about 271 pixels above the band.
        waveBottomPath.lineTo(width/2-70f,height-(width/2-70f)*tan(tiltAngle!!).toFloat()-20f+waveOffsetY)//底部切线左点
        // The same height on the right gives a flat 140-pixel top centred on the view, and the
        // right slope covers the same horizontal run back down.
        waveBottomPath.lineTo(width/2+70f,height-(width/2-70f)*tan(tiltAngle!!).toFloat()-20f+waveOffsetY)//底部切线右点
        waveBottomPath.lineTo(width.toFloat(),height-20f+waveOffsetY)
        waveBottomPath.lineTo(width.toFloat(),height+waveOffsetY)
        waveBottomPath.lineTo(0f,height+waveOffsetY)
        waveBottomPath.close()
        // The circle then drawn has radius 70/sin(tiltAngle) and its centre 70/tan(tiltAngle)
        // below the flat top; at 30 degrees these are 140 and about 121. It passes through both
        // corner points and meets the slopes at a tangent, rounding the peak.
        canvas.drawPath(waveBottomPath, wavePaint)
        //画圆
        canvas.drawCircle(width/2f,height-((width/2-70f)*tan(tiltAngle!!).toFloat()-70f/tan(tiltAngle!!).toFloat())-20f+waveOffsetY,
             70f/ cos(Math.PI/2-tiltAngle!!).toFloat(), wavePaint);
    }

    private fun onAnimatorInvalidate(action: ValueAnimator) {
        // Wave speed follows the frame rate, because the phase advances per draw and not by the
        // animator's value.
        invalidate()
    }

    private fun onWaveOffsetUpdate(action: ValueAnimator) {
        // Only stores the offset; the next redraw from the repeating animator shows it.
        waveOffsetY = action.animatedValue as Float
    }

    /**
     * Gets selection changes from applySex and next-button clicks carrying the current sex; when
     * null, both events are dropped.
     */
    var listener: OnSexSelectedListener? = null;
    interface OnSexSelectedListener {
        fun onSexSelected(sex: Int)
        fun onAvatarClicked(sex: Int)
    }

    companion object {
        /**
         * MALE and FEMALE are the values stored in sex and passed to the listener.
         */
        val MALE:Int = 0
        val FEMALE:Int = 1
    }

    /**
     * 重置时,高度必须也要适配.
     */
    private fun updateLayoutMargins() {
        // Recomputes the margins that setupRadioGroup and setupAvatarButton first set, using the
        // new baseline and width; the null checks skip children that do not exist yet.
        if(radioGroup!=null){
            val layoutParams = radioGroup!!.layoutParams as LayoutParams
            layoutParams.topMargin = waveBaseY.toInt() - AndroidUtilities.dp(55f)
        }
        if(containerLayout!=null){
            val layoutParams = containerLayout!!.layoutParams as LayoutParams
            layoutParams.bottomMargin = (AndroidUtilities.displayMetrics.widthPixels.toFloat()/if(AndroidUtilities.isTablet()) 10 else 9).toInt()
        }
    }

    /**
     * //解决drawableTop的图标被添加遮盖后的更改适配.
     */
    inner class SexRadioButton(context: Context?) :
        RadioButton(context) {

        override fun onDraw(canvas: Canvas) {
            // Padding is recomputed before every draw, so the icon and text stay vertically
            // centred after size or drawable changes.
            centerCompoundDrawables()
            super.onDraw(canvas)
        }

        /**
         * 动态设置控件重心在中心
         */
        private fun centerCompoundDrawables() {
            val drawables = compoundDrawables
            // compoundDrawables is ordered left, top, right, bottom; the top icon is used, with
            // the bottom one as a fallback.
            val drawableTop = drawables[1]
            val drawableBottom = drawableTop ?: drawables[3]
            // The stack is icon height plus gap plus text size. With a 330-pixel button, a
            // 72-pixel icon, a gap of 10 and text of 48, it is 130 pixels, so the top padding is
            // 100.
            val contentHeight = drawableBottom.intrinsicHeight + compoundDrawablePadding + paint.textSize
            val padding = ((height - contentHeight) / 2).toInt()
            // Side and bottom padding are forced to zero at the same time.
            this.setPadding(0, padding, 0, 0)
        }
    }
}
