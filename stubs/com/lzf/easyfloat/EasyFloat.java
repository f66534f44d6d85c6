// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat): app-wide floats added to the WindowManager as overlays,
// kept by tag, draggable, hidden while the app is in the background (ShowPattern.FOREGROUND).
// Only the members this app calls.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, FloatView> FLOATS = new HashMap<>();
    private static int startedActivities;

    /** Counts started activities so that FOREGROUND floats hide while the app is in the background. */
    public static void init(Application application, boolean isDebug) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    setForegroundVisible(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    setForegroundVisible(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void setForegroundVisible(boolean visible) {
        for (FloatView f : FLOATS.values()) {
            if (f.builder.showPattern == ShowPattern.FOREGROUND) {
                f.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (f.builder.callbacks != null) {
                    if (visible) {
                        f.builder.callbacks.show(f);
                    } else {
                        f.builder.callbacks.hide(f);
                    }
                }
            }
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static boolean appFloatIsShow(String tag) {
        FloatView f = FLOATS.get(tag);
        return f != null && f.getVisibility() == View.VISIBLE;
    }

    public static View getAppFloatView(String tag) {
        return FLOATS.get(tag);
    }

    public static void dismissAppFloat(String tag) {
        FloatView f = FLOATS.remove(tag);
        if (f != null) {
            f.wm.removeView(f);
            if (f.builder.callbacks != null) {
                f.builder.callbacks.dismiss();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private String tag;
        private int layoutId;
        private OnInvokeView invokeView;
        private ShowPattern showPattern;
        private SidePattern sidePattern;
        private boolean dragEnable = true;
        private OnFloatCallbacks callbacks;

        Builder(Activity activity) {
            context = activity.getApplicationContext();
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            // Without overlay permission, this stub only reports the failure through
            // createdResult. EasyFloat itself first asks for the permission and creates the float
            // once it is granted.
            String error = !PermissionUtils.checkPermission(context) ? "No permission to draw over other apps"
                    : FLOATS.containsKey(tag) ? "A float with tag " + tag + " exists" : null;
            if (error != null) {
                if (callbacks != null) {
                    callbacks.createdResult(false, error, null);
                }
                return;
            }
            FloatView f = new FloatView(this);
            View content = LayoutInflater.from(context).inflate(layoutId, f, false);
            f.addView(content);
            if (invokeView != null) {
                invokeView.invoke(content);
            }
            f.wm.addView(f, f.lp);
            FLOATS.put(tag, f);
            if (showPattern == ShowPattern.FOREGROUND && startedActivities == 0) {
                f.setVisibility(View.GONE);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, f);
                callbacks.show(f);
            }
        }
    }

    /** The window root: moves the window on drags and keeps drags from reaching the content as clicks. */
    private static class FloatView extends FrameLayout {
        final Builder builder;
        final WindowManager wm;
        final WindowManager.LayoutParams lp;
        private final int slop;
        private float lastX;
        private float lastY;
        private boolean dragging;

        FloatView(Builder builder) {
            super(builder.context);
            this.builder = builder;
            wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            slop = ViewConfiguration.get(builder.context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            OnFloatCallbacks cb = builder.callbacks;
            if (cb != null) {
                cb.touchEvent(this, event);
            }
            if (builder.dragEnable) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        if (dragging || Math.hypot(dx, dy) > slop) {
                            dragging = true;
                            lp.x += (int) dx;
                            lp.y += (int) dy;
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            wm.updateViewLayout(this, lp);
                            if (cb != null) {
                                cb.drag(this, event);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            if (builder.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                                int screen = getResources().getDisplayMetrics().widthPixels;
                                // The float jumps straight to the nearer screen edge here, while
                                // EasyFloat animates this move to the side.
                                lp.x = lp.x + getWidth() / 2 < screen / 2 ? 0 : screen - getWidth();
                                wm.updateViewLayout(this, lp);
                            }
                            if (cb != null) {
                                cb.dragEnd(this);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchTouchEvent(event) || dragging;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return dragging;
        }
    }
}
