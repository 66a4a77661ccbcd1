/*
 * Builds a grid cell that shows a live camera preview with an album icon over its top-right
 * corner. The constructor does all the work: it pads the cell, fills it with a container, and adds
 * the preview to that container before the icon, so the icon draws on top. Callers get the preview
 * through getCameraView and drive it from outside.
 */
package org.normebex.ui.Cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.camera.CameraView;
import org.normebex.ui.components.CheckBox;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class CameraCell extends FrameLayout {

    /**
     * Inset of 1.5dp that the constructor applies on every side, leaving a thin gap between
     * neighbouring cells.
     */
    private final int padding = AndroidUtilities.dp(1.5f);
    private FrameLayout cameraContainer;
    private CameraView cameraView;
    public ImageView albumIcon;
    private CheckBox checkBox;
    public String tag;
    private FrameLayout container;

    public CameraCell(final Context context) {
        super(context);

        setPadding(padding, padding, padding, padding);

        cameraContainer = new FrameLayout(context);
        addView(cameraContainer, LayoutHelper.createFrame(-1, -1));

        cameraView = new CameraView(context, false);
        cameraView.setCameraVisible(true);
        // Keep the camera preview below any other children
        if (cameraContainer.getChildCount() == 0) {
            cameraContainer.addView(cameraView);
        } else {
            cameraContainer.addView(cameraView, 0);
        }

        albumIcon = new ImageView(context);
        // Added after the preview, so it draws above it, pinned to the top-right corner 5dp in
        // from the top and right edges.
        cameraContainer.addView(albumIcon, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, 5, 5, 0));
        albumIcon.setImageResource(R.drawable.icon_album_camera);
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
