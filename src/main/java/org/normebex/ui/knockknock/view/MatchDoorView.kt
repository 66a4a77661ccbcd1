/*
 * Draws a door outline with a small circle on it, a slogan under it and a fading icon at each tap,
 * and animates them through an integer state. retract() redraws the outline with a growing dash
 * effect, then sets state 3 and fades in the door fill. beginKnock() sets state 1 and repeats a
 * door pulse and ring burst every 1300 ms with a looping sound, for as long as state stays 1.
 * open() sets state 2, plays the open sound and swings the door round its Y axis while a glow
 * grows and the door scales to cover the display. When that ends it posts knockDoorOpened. Two
 * taps inside the door within two seconds call the done listener.
 */
package org.normebex.ui.knockknock.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.SoundPool
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.annotation.Keep

import app.messenger.client.res.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.AndroidUtilities.dp
import org.normebex.messenger.AndroidUtilities.getDisplaySize
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.moment.util.RxSchedulers

/**
 * Each constructor runs the init block after super; the constructors declare IOException because
 * init loads the sound assets.
 */
class MatchDoorView: View {

    //region Property
    @SuppressLint("DrawAllocation")
    val rippleSize = dp(40f)
    /**
     * Shared by the open animation set and fadeInDoor. It posts knockDoorOpened only when state is
     * 2, so the fade-in, which ends in state 3, posts nothing.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            setAnimating(false)
            if (getState() == 2) {
                NotificationCenter.getInstance(UserConfig.selectedAccount)
                        .postNotificationName(NotificationCenter.knockDoorOpened)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            setAnimating(true)
        }

    }
    /**
     * Starts as an ObjectAnimator with no target, so the cancel() calls in open, retract and reset
     * have an object before any knock. startKnockAnimation replaces it with the door-scale pulse.
     */
    private var doorAnimator = ObjectAnimator()
    fun setDoorAnimator(value: ObjectAnimator) {
        doorAnimator = value
    }
    /**
     * The delayed knock loop reads the animators through these getters, so it restarts whichever
     * ones are current when it fires.
     */
    fun getDoorAnimator(): ObjectAnimator {
        return doorAnimator
    }


    /**
     * Holds the ring burst: the radialScale growth played together with the radialAlpha fade.
     */
    private var doorSet = AnimatorSet()
    fun setDoorSet(value: AnimatorSet) {
        doorSet = value
    }
    fun getDoorSet(): AnimatorSet {
        return doorSet
    }

    /**
     * Theme colours are looked up by key once, when the view is constructed.
     */
    private val doorColor = Theme.getColor("key_knockDoor")
    private val doorStrokeColor = Theme.getColor("key_knockDoorStroke")
    private val doorLightColor = Theme.getColor("key_knockDoorLight")
    private val doorOpenColor = Theme.getColor("key_knockDoorOpen")

    /**
     * Door size in pixels. The door is centred on the display size, not on this view's bounds.
     */
    private var doorWidth = dp(200f)
    private var doorHeight = dp(320f)

    private var doorBounds = RectF()
    private var spareBounds = RectF()

    /**
     * Values used are -1 before any retract or reset, 0 idle, 1 knocking, 2 opening or open, and 3
     * outline drawn with the door fading in.
     */
    private var state = -1
    fun setState(value: Int) {
        state = value
    }
    fun getState(): Int {
        return state
    }

    /**
     * Both paths are rebuilt by updateGeometry and measured by setPhase on every dash frame.
     */
    private var doorPath = Path()
    private var radialPath = Path()

    /**
     * Blends the door fill from transparent to doorColor in setDoorAlpha.
     */
    private var colorEvaluator = ArgbEvaluator()

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var doorStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radialStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radialFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var doorFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Gives the 3D rotation about the vertical axis that onDraw turns into a matrix for the door
     * swing.
     */
    private val camera = Camera()


    //sound
    private var soundPool: SoundPool
    private var knockSoundId = 0
    private var openSoundId = 0
    private var palseSoundId = 0

    private var palseStreamId = 0
    private var knockStreamId = 0
    private var openStreamId = 0

    /**
     * init sets this only to measure the text and build textLayout, then clears it. Changing
     * slogan or textWidth later does not re-wrap the drawn text, though textWidth still moves its
     * horizontal position in onDraw.
     */
    private var slogan = ""
    fun setSlogan(value: String) {
        slogan = value
    }
    fun getSlogan(): String {
        return slogan
    }

    private var textWidth = 0
    fun setTextWidth(value: Int) {
        textWidth = value
    }
    fun getTextWidth(): Int {
        return textWidth
    }

    private var textLayout: StaticLayout? = null
    /**
     * Defaults to a no-op. It is invoked on the second of two taps made within two seconds.
     */
    private var onDoneListener: () -> Unit = {}

    /**
     * Entries are added on ACTION_UP and removed when their fade reaches alpha 0. onDraw iterates
     * the list on the same main thread.
     */
    private var ripples = ArrayList<TapCoordinateWrapper>()


    /**
     * Animation listeners set this true at start and false at end. beginKnock ignores calls while
     * it is true, and retract returns early.
     */
    private var animating = false
    fun setAnimating(value: Boolean) {
        animating = value
    }
    fun isAnimating() = animating
    //endregion

    @Keep
    fun setDoorDegree(value: Float) {
        // Animated from 0 to 90 degrees by the open animation and used as the camera's Y rotation
        // in onDraw.
        doorDegree = value
        invalidate()
    }

    private var doorDegree = 0.0f

    @Keep
    fun setDoorScale(value: Float) {
        // The knock pulse moves this from 1 to 1.03 and back. The open animation grows it until
        // the door covers the display.
        doorScale = value
        invalidate()
    }

    private var doorScale = 1.0f

    @Keep
    fun setRadialScale(value: Float) {
        // Goes from 1.015 to 1.4 during each knock burst and scales the rectangle drawn with
        // radialFillPaint.
        radialScale = value
        invalidate()
    }

    private var radialScale = 1.0f

    @Keep
    fun setLightRadius(value: Float) {
        // Taken as dp, from 0 to 20, and used in onDraw as the blur radius of the white shadow
        // behind the open door.
        lightRadius = value
        invalidate()
    }

    private var lightRadius = 0.0f


    @Keep
    fun setLightAlpha(value: Int) {
        this.lightAlpha = value
        // The paint's alpha applies on top of its gradient shader, so the glow below the door
        // fades in from 0 to 255.
        gradientPaint.alpha = lightAlpha
        invalidate()
    }

    private var lightAlpha: Int = 0


    @Throws(IOException::class)
    constructor(context: Context) : super(context)

    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Allows up to 10 streams at once on the music stream.
        soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
        loadSounds()

        textPaint.color = Color.parseColor("#babae2")
        // The door fill starts fully transparent; fadeInDoor brings it up to doorColor.
        doorFillPaint.color = Color.TRANSPARENT

        doorStrokePaint.color = doorStrokeColor
        doorStrokePaint.style = Paint.Style.STROKE
        doorStrokePaint.strokeWidth = dp(1f).toFloat()

        radialStrokePaint.color = doorStrokeColor
        radialStrokePaint.style = Paint.Style.STROKE
        // shadowPaint fills a rectangle behind the door, and the white shadow layer set in onDraw
        // blurs around it.
        shadowPaint.color = doorStrokeColor
        radialStrokePaint.strokeWidth = dp(1f).toFloat()

        radialFillPaint.color = doorStrokeColor
        radialFillPaint.style = Paint.Style.STROKE
        radialFillPaint.strokeWidth = dp(1f).toFloat()
        // The burst rectangle stays invisible until setRadialAlpha runs 255 to 0 during a knock.
        radialFillPaint.alpha = 0

        gradientPaint.style = Paint.Style.FILL

        textPaint.textSize = dp(14f).toFloat()
        slogan = LocaleController.getString("knockknock_slogan", R.string.knockknock_slogan)
        val localeCode = LocaleController.getInstance().currentLocaleInfo.shortName
        // English text gets a narrower layout so the slogan wraps
        var padding = 0
        "en".equals(localeCode).also {
            if (it) {
                padding = 300
            }
        }

        textWidth = textPaint.measureText(slogan).toInt()
        // Reducing the measured single-line width makes StaticLayout wrap English text over more
        // than one line; a slogan narrower than the padding keeps its width (a layout width
        // can't be negative).
        if (textWidth > padding) textWidth -= padding

        // Example: English text measuring 900 px gets a 600 px centred layout and breaks onto
        // extra lines. onDraw then shifts it right by (display width - 600) / 2.
        textLayout = StaticLayout(slogan, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)

        // Registers a one-shot listener that invalidates and requests layout after the first
        // global layout.
        listenForLayout()

        // After this, getSlogan returns an empty string, although textLayout still draws the text.
        slogan = ""
    }

    /**
     * Runs setPhase from 0 to 1 over 1000 ms. On end it clears animating and sets state 3 before
     * fadeInDoor, whose own listener sets animating again.
     */
    private fun animateDashedOutline(): Unit {
        val animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                setAnimating(false)
                setState(3)
                fadeInDoor()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                setAnimating(true)
            }

        })
        animator.duration = 1000
        animator.start()
    }

    /**
     * Example: on a 1080x1920 display at 3 px per dp, the door is 600x960, so left is 240 and top
     * is 480. The circle's centre is 28 dp inside the right edge at cy = H/2 + r: with r = 30 px,
     * cy is 990. New Path objects replace the old ones, so the next PathMeasure sees the new
     * geometry.
     */
    private fun updateGeometry() {
        doorBounds.left = (getDisplaySize().x - doorWidth) / 2f
        doorBounds.top = (getDisplaySize().y - doorHeight) / 2f
        doorBounds.right = doorBounds.left + doorWidth;
        doorBounds.bottom = doorBounds.top + doorHeight

        val radius = dp(10f).toFloat()
        val cx = doorBounds.right - dp(28f)
        val cy = (2 * radius + getDisplaySize().y) / 2f

        doorPath = Path()
        doorPath.moveTo(doorBounds.left, doorBounds.top)
        doorPath.lineTo(doorBounds.right, doorBounds.top)
        doorPath.lineTo(doorBounds.right, doorBounds.bottom)
        doorPath.lineTo(doorBounds.left, doorBounds.bottom)
        doorPath.close()

        radialPath = Path()
        radialPath.addCircle(cx, cy, radius, Path.Direction.CCW)
    }

    /**
     * Builds a 300 ms ring burst and a door pulse of 150 ms out and 150 ms back. When the pulse
     * ends in state 1, the listener waits 1300 ms and restarts both, which repeats the knock until
     * the state changes.
     */
    private fun startKnockAnimation() : Unit {
        val radialFade: ObjectAnimator = ObjectAnimator.ofInt(this, "radialAlpha", 255, 0)

        doorSet = AnimatorSet()

        val doorBoom: ObjectAnimator = ObjectAnimator.ofFloat(this, "doorScale", 1f, 1.03f)

        doorAnimator = doorBoom

        val radialBoom = ObjectAnimator.ofFloat(this, "radialScale", 1.015f, 1.4f)

        val listener: Animator.AnimatorListener = object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                if (getState() == 1) {
                    // State is checked again after the delay because open, retract or reset may
                    // have changed it meanwhile.
                    AndroidUtilities.runOnUIThread({
                        if (getState() == 1) {
                            getDoorAnimator().start()
                            getDoorSet().start()

                            if (!openSoundPlaying) {
                                openSoundPlaying = true
                                // A loop count of -1 repeats the pulse sound until it is stopped.
                                // openSoundPlaying makes sure only one looping stream starts per
                                // knock session.
                                palseStreamId = soundPool.play(palseSoundId, 10f, 10f, 1, -1, 1F)
                            }
                        }
                    }, 1300)
                }
                else
                {
                    // If the state left 1 before the pulse ended, clear animating so beginKnock
                    // and retract can go ahead.
                    setAnimating(false)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                setAnimating(true)
            }

        }

        doorSet.duration = 300
        doorSet.playTogether(radialBoom, radialFade)
        doorSet.start()

        doorAnimator.repeatMode = ObjectAnimator.REVERSE
        doorAnimator.repeatCount = 1
        // 150 ms each way; with REVERSE and one repeat, the pulse takes 300 ms to grow and shrink.
        doorAnimator.duration = doorSet.duration / 2
        doorAnimator.addListener(listener)

        doorAnimator.start()
        doorSet.start()
    }

    private var openSoundPlaying = false
    fun open() {
        // Repeated calls while already open do nothing, so the open sound and animation run only
        // once.
        if (state == 2)
            return

        soundPool.stop(knockStreamId)
        soundPool.stop(palseStreamId)

        // A loop count of 0 plays the open sound once.
        openStreamId = soundPool.play(openSoundId, 10f, 10f, 1, 0, 1f)

        openSoundPlaying = false
        state = 2
        startOpenAnimation()
    }

    private fun startOpenAnimation(): Unit {
        // Cancelling a running animator also calls its onAnimationEnd. With state already 2, the
        // knock listener takes its else branch, clears animating and does not schedule another
        // pulse.
        doorAnimator.cancel()

        val openSet = AnimatorSet()

        val spin = ObjectAnimator.ofFloat(this, "doorDegree", 0f, 90f)
        val light = ObjectAnimator.ofFloat(this, "lightRadius", 0f, 20f)
        val alpha = ObjectAnimator.ofInt(this, "lightAlpha", 0, 255)
        // The final scale is the larger of the two display/door ratios. Example: max(1920/960,
        // 1080/600) = 2 turns the centred 600x960 door into 1200x1920, which covers the display.
        // It starts from the current doorScale, so the door does not jump mid-pulse.
        val biggy = ObjectAnimator.ofFloat(this, "doorScale", doorScale, Math.max(getDisplaySize().y / doorBounds.height(), getDisplaySize().x / doorBounds.width()))

        openSet.duration = 800

        openSet.addListener(animatorListener)

        openSet.playTogether(spin, light, alpha, biggy)
        openSet.start()
    }

    @Throws(IOException::class)
    private fun loadSounds() {
        // use() closes each asset descriptor after load() returns. A missing asset throws
        // IOException out of init, and so out of the constructor.
        openSoundId = ApplicationLoader.contextHolder.context.assets.openFd("sound/open.mp3").use { soundPool.load(it, 1) }
        knockSoundId = ApplicationLoader.contextHolder.context.assets.openFd("sound/knock.mp3").use { soundPool.load(it, 1) }
        palseSoundId = ApplicationLoader.contextHolder.context.assets.openFd("sound/palse.mp3").use { soundPool.load(it, 1) }
    }

    fun playKnock() {
        if (soundPool != null) {
            knockStreamId = soundPool.play(knockSoundId, 10f, 10f, 1, 0, 1f)
        }
    }

    /**
     * A knock in progress is dropped to state 0 and animating is cleared first, so only other
     * running animations, such as open, outline or fade, make the early return below skip
     * redrawing the outline.
     */
    fun retract() : Unit {
        if (state == 1) {
            state = 0
            animating = false
            soundPool.stop(palseStreamId)
            openSoundPlaying = false
        }
        // If the pulse is running, cancelling it ends it as well; with state 0 its listener also
        // clears animating.
        doorAnimator.cancel()
        if (animating)
            return

        state = 0
        updateGeometry()
        animateDashedOutline()
    }

    fun fadeInDoor() : Unit {
        // setDoorAlpha blends each ARGB channel, so 0.5 gives the colour halfway between
        // transparent and doorColor.
        val animator = ObjectAnimator.ofFloat(this, "doorAlpha", 0f, 1f)
        animator.duration = 300
        animator.addListener(animatorListener)
        animator.start()
    }

    fun beginKnock(): Unit {
        if (animating)
            return

        // State is set before the animation starts, so the pulse listener's state check finds 1.
        state = 1
        startKnockAnimation()
    }

    fun release(): Unit {
        // After release the pool cannot play again, and nothing here recreates it.
        soundPool.release()
    }

    fun setOnDoneListener(listener: () -> Unit): Unit {
        onDoneListener = listener
    }

    /**
     * Fields are assigned directly instead of through the animated setters, so a single invalidate
     * at the end redraws with all the reset values.
     */
    fun reset(): Unit {
        soundPool.stop(knockStreamId)
        soundPool.stop(palseStreamId)
        soundPool.stop(openStreamId)
        openSoundPlaying = false
        state = 0
        animating = false
        // With state already 0, the pulse's end listener only clears animating and does not
        // schedule another pulse.
        doorAnimator.cancel()
        doorScale = 1f
        radialScale = 1f
        doorDegree = 0f
        lightRadius = 0f
        lightAlpha = 0

        updateGeometry()
        invalidate()
    }

    @Keep
    fun setDoorAlpha(alpha: Float): Unit {
        doorFillPaint.color = colorEvaluator.evaluate(alpha, Color.TRANSPARENT, doorColor) as Int
        invalidate()
    }

    @Keep
    fun setPhase(phase: Float): Unit {
        // Both lengths are measured again on every frame from the current paths.
        val doorLength = PathMeasure(doorPath, false).length
        val radialLength = PathMeasure(radialPath, false).length
        // The dash and the gap are each as long as the path, offset by length × (1 − phase).
        // Example: a 3120 px door outline at phase 0.25 has offset 2340, so a quarter of the
        // outline shows. At phase 1 the offset is 0 and the whole outline is drawn.
        doorStrokePaint.pathEffect = DashPathEffect(floatArrayOf(doorLength, doorLength), doorLength - phase * doorLength)
        radialStrokePaint.pathEffect = DashPathEffect(floatArrayOf(radialLength, radialLength), radialLength - phase * radialLength)
        invalidate()
    }

    @Keep
    fun setRadialAlpha(alpha: Int): Unit {
        radialFillPaint.alpha = alpha
        invalidate()
    }

    private var touchDownX = 0.0f
    private var touchDownY = 0.0f

    /**
     * firstTapPending marks a first tap still waiting for a second one. tapLocked blocks counting
     * for two seconds after a double tap.
     */
    private var firstTapPending = false
    private var tapLocked = false

    private var tapResetTimer: Disposable? = null
    private var tapLockTimer: Disposable? = null

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Centres the text block horizontally on the display and places it 20 dp below the door.
        canvas.translate((getDisplaySize().x - textWidth) / 2f, doorBounds.bottom + dp(20f))

        // Door height is zero until updateGeometry has run, so the text is not drawn before then.
        if (doorBounds.height() != 0.0f && textLayout != null) {
            textLayout!!.draw(canvas)
        }
        canvas.restore()

        // The camera's Y rotation is turned into a matrix that pivots about x = half the door
        // width minus 1.5 dp, and y = half the display height. Example: a 600 px door at 3 px per
        // dp pivots at x = 295.5.
        val matrix = Matrix()
        camera.save()
        camera.rotateY(doorDegree)
        camera.getMatrix(matrix)
        camera.restore()
        matrix.preTranslate(-(doorBounds.width() / 2f - dp(1.5f)), -(getDisplaySize().y / 2f))
        matrix.postTranslate(doorBounds.width() / 2f - dp(1.5f), getDisplaySize().y / 2f)

        canvas.save()
        canvas.scale(doorScale, doorScale, getDisplaySize().x / 2f, getDisplaySize().y / 2f)
        canvas.save()

        if (state == 2) {
            canvas.save()

            if (state == 2) {
                shadowPaint.setShadowLayer(dp(lightRadius).toFloat(), 0f, 0f, Color.WHITE)
            } else
            {
                shadowPaint.clearShadowLayer()
            }

            // The shadow rectangle sits under the door fill, so only its white blur, sized by
            // lightRadius, shows around the edges.
            canvas.drawRect(doorBounds.left, doorBounds.top, doorBounds.right, doorBounds.bottom, shadowPaint)

            // The glow is a trapezoid under the door that flares 40 dp past each side and reaches
            // 90 dp below the bottom edge.
            val lightLeft = doorBounds.left - dp(40f)
            val lightRight = doorBounds.right + dp(40f)
            val lightBottom = doorBounds.bottom + dp(90f)

            val glowRegion = Path()
            glowRegion.moveTo(doorBounds.left, doorBounds.bottom)
            glowRegion.lineTo(doorBounds.right, doorBounds.bottom)
            glowRegion.lineTo(lightRight, lightBottom)
            glowRegion.lineTo(lightLeft, lightBottom)
            glowRegion.close()

            // A vertical gradient from the door's bottom edge down to lightBottom; CLAMP holds the
            // end colours beyond that range.
            val glowGradient: Shader = LinearGradient(0f, doorBounds.bottom, 0f, lightBottom, intArrayOf(Color.parseColor("#ff373747"), Color.parseColor("#00ffffff")), null, Shader.TileMode.CLAMP)
            gradientPaint.shader = glowGradient
            canvas.drawPath(glowRegion, gradientPaint)
            canvas.restore()
            // The rotation is concatenated after the glow is restored, so only the fill and circle
            // drawn next swing.
            canvas.concat(matrix)
        }

        canvas.drawRect(doorBounds.left, doorBounds.top, doorBounds.right, doorBounds.bottom, doorFillPaint);
        canvas.drawPath(radialPath, radialStrokePaint)
        // Restores the save made before the state check, dropping the rotation while keeping
        // doorScale for the outline.
        canvas.restore()

        canvas.drawPath(doorPath, doorStrokePaint)
        canvas.restore()

        canvas.save()
        // The burst rectangle scales about the display centre, matching the door's scale pivot.
        canvas.scale(radialScale, radialScale, getDisplaySize().x / 2f,  getDisplaySize().y / 2f)
        canvas.drawRect(doorBounds, radialFillPaint)
        canvas.restore()

        //draw a fading door icon at each tap position
        for (ripple in ripples) {
            // Each icon is tinted with SRC_IN in the slogan colour and drawn with its ripple's
            // current alpha.
            val drawable: Drawable = context.resources.getDrawable(R.drawable.icon_knocktalk_door)
            drawable.setBounds((ripple.x - rippleSize / 2).toInt(), (ripple.y - rippleSize / 2).toInt(), (ripple.x + rippleSize / 2).toInt(), (ripple.y + rippleSize / 2).toInt())
            drawable.alpha = ripple.currentAlpha
            drawable.colorFilter = PorterDuffColorFilter(Color.parseColor("#babae2"), PorterDuff.Mode.SRC_IN)
            drawable.draw(canvas)
        }
    }

    /**
     * Returning true for every event keeps ACTION_UP coming to this view after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (doorBounds.contains(event.x, event.y)) {
                    touchDownX = event.x
                    touchDownY = event.y

                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (doorBounds.contains(event.x, event.y)) {
                    //draw round
                    val ripple = TapCoordinateWrapper(event.x, event.y, 255)
                    ripples.add(ripple)
                    // Each tap's icon fades over 500 ms and is removed from the list when its
                    // alpha reaches 0.
                    val rippleAnimator = ValueAnimator.ofInt(255, 0)
                    rippleAnimator.addUpdateListener {
                        ripple.currentAlpha = it.animatedValue as Int
                        if (ripple.currentAlpha == 0) {
                            ripples.remove(ripple)
                        }
                        invalidate()
                    }
                    rippleAnimator.duration = 500
                    rippleAnimator.start()
                    // Taps made during an animation or a lock still show an icon but do not count
                    // towards a double tap.
                    if (!animating && !tapLocked) {
                        if (firstTapPending) {
                            //user already tapped once, notify the listener
                            onDoneListener.invoke()
                            firstTapPending = false
                            tapLocked = true

                            //ignore further taps for 2 seconds
                            tapLockTimer = Observable.timer(2, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread())
                                    .subscribe {
                                        tapLocked = false
                                    }
                            //and play knock sound
                            knockStreamId = soundPool.play(knockSoundId, 10f, 10f, 1, 0, 1f)
                        } else {
                            //user did 1st tap, record that and start 2s countdown for reset
                            firstTapPending = true

                            // A new first tap disposes any earlier reset timer, so the two-second
                            // window counts from the latest first tap.
                            tapResetTimer?.dispose()
                            tapResetTimer = Observable.timer(2, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread())
                                    .subscribe {
                                        firstTapPending = false
                                    }
                        }
                    }
                }
            }

        }
        return true
    }

    fun listenForLayout() :Unit {
        // Called from init before the view is attached; the existing comment below explains why
        // the removal uses the current observer.
        val observer = viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                invalidate()
                requestLayout()

                // The listener removes itself after the first layout pass, so it runs only once. It
                // is removed from the view's current observer: the one taken before the view was
                // attached is merged into the window's and is no longer alive then.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    /**
     * As a data class, equality compares x, y and alpha, so ripples.remove drops the first entry
     * with equal values.
     */
    private data class TapCoordinateWrapper (var x: Float = 0.0f, var y: Float = 0.0f, var currentAlpha: Int = 255)
}
