// Stand-in for the scan library (com.tencent.scanlib): BaseScanView, the code scanner view. There is no camera preview
// here: the view shows a plain dark panel with its state text, a back button (closes the host) and an album button
// (asks for the storage permission, then lets the host pick an image, which QBarDecoder scans).
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qbar.a_2;
import com.tencent.scanlib.ScanRegistry;
import com.tencent.scanlib.ScanViewHost;
import com.tencent.scanlib.b.QBarDecoder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BaseScanView extends FrameLayout {
    private static final String TAG = "BaseScanView";
    private static final String TEXT_SCANNING = "Scan QR code";
    private static final String TEXT_NO_RESULT = "No QR code found";

    private ScanViewHost mViewHost;

    private final QBarDecoder decoder = new QBarDecoder(TAG);
    private final TextView stateView;

    public BaseScanView(Context context) {
        this(context, null, 0);
    }

    public BaseScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stateView.setText(TEXT_SCANNING);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView back = button(context, "Back");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewHost != null) {
                    mViewHost.close();
                }
            }
        });
        TextView album = button(context, "Album");
        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(album, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    public ScanViewHost getMViewHost() {
        return mViewHost;
    }

    public void setMViewHost(ScanViewHost host) {
        mViewHost = host;
    }

    public void onCreate() {
        ScanRegistry.info(TAG, "onCreate");
    }

    public void onResume() {
        ScanRegistry.info(TAG, "onResume: no camera preview");
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        decoder.release();
    }

    /** Turns the camera torch on or off; there is no camera here. */
    public void setTorchEnabled(boolean on) {
    }

    /** Asks for the storage permission before an image is picked; by default the host picks one at once. */
    public void requestStoragePermission() {
        if (mViewHost != null) {
            mViewHost.pickImage(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String path) {
                    scanImage(path);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /** Goes back to scanning, e.g. after a result was turned down. */
    public void resumeScan() {
        stateView.setText(TEXT_SCANNING);
    }

    public void showVerifyFailed(String tips) {
        stateView.setText(tips);
    }

    public void showLoading(String title, String message) {
        stateView.setText(message == null || message.isEmpty() ? title : title + "\n" + message);
    }

    public void hideLoading() {
        stateView.setText(TEXT_SCANNING);
    }

    /** Scans the image at path; a code found goes to the host, otherwise "no code found" is shown. */
    public void scanImage(String path) {
        long start = SystemClock.elapsedRealtime();
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            ScanRegistry.warn(TAG, "scanImage: cannot read " + path);
            stateView.setText(TEXT_NO_RESULT);
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] gray = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        List<a_2.a_3> results = decoder.decodeFrame(gray, w, h);
        if (results.isEmpty()) {
            stateView.setText(TEXT_NO_RESULT);
            return;
        }
        if (mViewHost != null) {
            mViewHost.onGetScanResult(results.get(0).data, (int) (SystemClock.elapsedRealtime() - start));
        }
    }
}
