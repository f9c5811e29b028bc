/*
 * Shows a launch logo over the activity and later hides it. launch must run first: it stores the
 * activity, creates the Handler on the calling thread's looper, and adds a full-screen ImageView.
 * unlaunch then posts to that Handler to hide the same view, so calling it before launch finds no
 * Handler.
 */
package com.android.joyient.client;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;

public class JLaunch {
    private static String TAG = JLaunch.class.getSimpleName();

    private static AppActivity _activity;
    private static Handler _UIHandler;
    private static ImageView _imageView;

    public static void launch(AppActivity activity){
        _UIHandler = new Handler();

        _activity = activity;
        _activity.addContentView(_createLogoImg(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void unlaunch() {
        _removeImgView();
    }

    private static ImageView _createLogoImg() {
        _imageView = new ImageView(_activity);
        _imageView.setImageResource(R.mipmap.build_launch);
        _imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is drawn at 30 percent of its fitted size on both axes.
        _imageView.setScaleX(0.3f);
        _imageView.setScaleY(0.3f);
        return _imageView;
    }

    private static void _removeImgView() {
        _UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_imageView!=null){
                    // The view is set to GONE, not removed, so it stays in the view tree.
                    _imageView.setVisibility(View.GONE);
                }
            }
        });
    }
}
