// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): TextureMapView, the map view. It shows a plain
// panel (no map tiles) with the user's location on it, and turns drags and double taps into camera moves of its
// TencentMap.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TextureMapView extends FrameLayout {
    private final TencentMap map;
    private final GestureDetector gestures;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean movedInGesture;

    public TextureMapView(Context context) {
        this(context, null, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new TencentMap(this);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEEEBE4);
        dotPaint.setColor(0xFF2D7CF6);
        // Only drags and double taps move the camera in this stub; the real map view also handles
        // pinch zoom, rotation and the momentum of a fling.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                movedInGesture = false;
                map.dispatchDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!map.dispatchScroll(distanceX, distanceY)) {
                    map.scrollBy(distanceX, distanceY);
                    movedInGesture = true;
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                map.dispatchFling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.dispatchSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!map.dispatchDoubleTap(e.getX(), e.getY())) {
                    map.zoomBy(1f);
                    movedInGesture = true;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.dispatchLongPress(e.getX(), e.getY());
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * onStart through onStop are empty in this stub, while the real view uses these calls to
     * start, pause and stop its map rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            map.dispatchUp(event.getX(), event.getY());
            if (movedInGesture) {
                movedInGesture = false;
                map.cameraSettled();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng me = map.getMyLocation();
        if (me == null) {
            return;
        }
        float[] offset = map.offsetFromCenter(me);
        float cx = getWidth() / 2f + offset[0];
        float cy = getHeight() / 2f + offset[1];
        BitmapDescriptor icon = map.getMyLocationStyle().getMyLocationIcon();
        Bitmap bitmap = icon == null ? null : icon.getBitmap(getContext());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(cx, cy, 6 * getResources().getDisplayMetrics().density, dotPaint);
        }
    }
}
