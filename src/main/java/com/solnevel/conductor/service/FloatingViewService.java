package com.solnevel.conductor.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.vista.ListaSolicitudesActivity;
import com.solnevel.conductor.vista.MapaBaseActivity;

/**
 * Shows a draggable overlay icon. A tap opens the map or the request list. A slower release snaps
 * the icon to the nearer side edge and saves its position.
 */
public class FloatingViewService extends Service {

    private static final String TAG = FloatingViewService.class.getName();
    private WindowManager mWindowManager;
    private View mImgFloatingView;
    private boolean isMapa = true;

    private long touchStartTime = 0, lastTouchTime = 0;
    private Point szWindow = new Point();
    private CountDownTimer timerPosicion;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent has no extras, the previous isMapa value stays (true at first). When
        // extras exist but lack "isMapa", getBoolean returns false.
        if (intent != null && intent.getExtras() !=null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                isMapa = bundle.getBoolean("isMapa");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mImgFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        int LAYOUT_FLAG;
        // From Android 8.0, apps may only add overlays of type TYPE_APPLICATION_OVERLAY. Older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_FOCUSABLE keeps key input going to whatever app is underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Restores the position saved after the last snap. The first run uses x=0, y=100.
        params.x = obtenerUltimaPosicion()[0];
        params.y = obtenerUltimaPosicion()[1];

        //Add the view to the window
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding an overlay window needs the draw-over-other-apps permission.
        mWindowManager.addView(mImgFloatingView, params);

        ImageView imv_cerrar = mImgFloatingView.findViewById(R.id.imv_cerrar);
        imv_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Utilidades().hideFloatingView(FloatingViewService.this);
            }
        });
        //The root element of the collapsed view layout
        View collapsedView = mImgFloatingView.findViewById(R.id.root_container);

        // The screen size must be known before the first snap, because resetPosition compares
        // against half its width. resetPosition reads it again, as the device may have turned.
        getWindowManagerDefaultDisplay();

        collapsedView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen x of this event. On release it decides which edge to snap to.
                int pos_x = (int) event.getRawX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start time lets ACTION_UP tell a tap from a drag.
                        touchStartTime = System.currentTimeMillis();
                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // ACTION_CANCEL is treated like a release, so an interrupted gesture also
                        // opens or snaps.
                        lastTouchTime = System.currentTimeMillis();

                        // a short touch opens the activity, a longer one snaps the view to an edge
                        if ((lastTouchTime - touchStartTime) < 250) {
                            // Only elapsed time decides, so even a quick flick under 250 ms opens
                            // the activity. NEW_TASK is required to start an activity from a
                            // service context.
                            Intent intent = new Intent(FloatingViewService.this, MapaBaseActivity.class);
                            if (!isMapa) {
                                intent = new Intent(FloatingViewService.this, ListaSolicitudesActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Stopping the service triggers onDestroy, which removes the overlay.
                            stopSelf();
                        }else {
                            resetPosition(pos_x);
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        lastTouchTime = System.currentTimeMillis();

                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mImgFloatingView, params);
                        return true;
                }
                return false;
            }
        });
    }

    private void getWindowManagerDefaultDisplay() {
        // Display.getSize exists from API 13. Earlier releases read width and height separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            int w = mWindowManager.getDefaultDisplay().getWidth();
            int h = mWindowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        } else {
            mWindowManager.getDefaultDisplay().getSize(szWindow);
        }
    }

    private void resetPosition(int x_cord_now) {
        Log.e(TAG, "resetPosition: ");
        getWindowManagerDefaultDisplay();
        // A release exactly at half the width snaps left. With width 1080, x=540 goes left and
        // x=541 goes right.
        if (x_cord_now <= szWindow.x / 2) {
            moveToLeft(x_cord_now);
            Log.e(TAG, "resetPosition: 1");
        } else {
            moveToRight(x_cord_now);
            Log.e(TAG, "resetPosition: 2");
        }

    }

    private void moveToLeft(final int current_x_cord) {

        // Runs for 500 ms with a 5 ms tick, so step counts elapsed ticks from about 0 to 100.
        timerPosicion = new CountDownTimer(500, 5) {
            //get params of Floating View
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mImgFloatingView.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;

                // Slides from the release point to the left edge. Each tick's value is replaced in
                // onFinish, which pins x to 0.
                mParams.x = current_x_cord - (int) (current_x_cord * step / 100);

                //If Floating View is visible than update its x_cord
                if (mWindowManager != null)
                    mWindowManager.updateViewLayout(mImgFloatingView, mParams);
            }

            public void onFinish() {
                // y is not changed by the snap. The saved pair is what onCreate restores next
                // time.
                mParams.x = 0;
                mWindowManager.updateViewLayout(mImgFloatingView, mParams);
                guardarUltimasPosiciones(mParams.x, mParams.y);
            }
        }.start();
    }

    private void moveToRight(final int current_x_cord) {
        timerPosicion = new CountDownTimer(500, 5) {
            //get params of Floating View
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mImgFloatingView.getLayoutParams();

            public void onTick(long t) {
                // Counts elapsed 5 ms ticks, as in moveToLeft, and slides to the right edge.
                long step = (500 - t) / 5;

                mParams.x = (int) (current_x_cord + (szWindow.x - mImgFloatingView.getWidth() - current_x_cord) * step / 100);

                //If Floating View is visible than update its x_cord
                if (mWindowManager != null)
                    mWindowManager.updateViewLayout(mImgFloatingView, mParams);
            }

            public void onFinish() {
                // Subtracting the view width keeps the whole icon on screen at the right edge.
                mParams.x = szWindow.x - mImgFloatingView.getWidth();
                mWindowManager.updateViewLayout(mImgFloatingView, mParams);
                guardarUltimasPosiciones(mParams.x, mParams.y);
            }
        }.start();
    }

    /**
     * Expects at least two values, x then y. Fewer throws ArrayIndexOutOfBoundsException. apply()
     * writes in the background.
     */
    public void guardarUltimasPosiciones(int... ultimasPosiciones) {
        SharedPreferences preferences = getSharedPreferences("ultima_posicion", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("x", ultimasPosiciones[0]);
        editor.putInt("y", ultimasPosiciones[1]);
        editor.apply();
    }

    /**
     * Returns {x, y}, defaulting to 0 and 100 when nothing has been saved yet.
     */
    public Integer[] obtenerUltimaPosicion(){
        SharedPreferences preferences = getSharedPreferences("ultima_posicion", MODE_PRIVATE);
        return new Integer[]{preferences.getInt("x", 0), preferences.getInt("y", 100)};
    }

    //Remove the floating view from the window
    public void removeView() {
        if (mImgFloatingView != null) { //check if the View exists
            mWindowManager.removeView(mImgFloatingView); //remove the View from the screen
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view belongs to the WindowManager, not to an activity, so it stays on screen unless
        // removed here, and a snap still running must no longer move it.
        if (timerPosicion != null) {
            timerPosicion.cancel();
        }
        removeView();
    }
}
