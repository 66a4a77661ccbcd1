package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for utilcode's ToastUtils under the shortened names the code calls: m() = make(),
 * w(gravity, x, y) = setGravity, J(view) = show(view). Shows a short toast with the given view, on
 * the main thread.
 */
public final class ToastUtils {
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    public static ToastUtils m() {
        return new ToastUtils();
    }

    public ToastUtils w(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void J(View view) {
        Runnable show = () -> {
            Toast toast = new Toast(view.getContext().getApplicationContext());
            toast.setView(view);
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
