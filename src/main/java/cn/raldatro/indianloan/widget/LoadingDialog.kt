/*
 * Shows one app-wide loading dialog with three looping animated views, and stops the animation
 * when the dialog closes. The shared instance keeps only the most recent AlertDialog and
 * AnimatorSet, so dismiss and cancelAnimation act on whichever show call came last. show inflates
 * the layout, starts the animations, then builds and shows the dialog; its dismiss listener
 * cancels the animation before calling the caller's callback.
 */
package cn.raldatro.indianloan.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import com.raltero.astrology.R

const val SCALE_DURATION = 800L
class LoadingDialog {
    /**
     * The holder object creates the single instance that the companion exposes as
     * LoadingDialog.instance.
     */
    private object InstanceHolder{
        val instance=LoadingDialog()
    }
    companion object {
       val instance=InstanceHolder.instance
    }
    private var alertDialog: AlertDialog?=null
    /**
     * Each show call starts a new AnimatorSet for its own views, and cancelAnimation stops it when
     * the dialog closes.
     */
    private var animatorSet:AnimatorSet= AnimatorSet()

    fun startAnimation(bottom:View,middle:View, top:View){

            // The bottom view fades from full to half opacity and back every 4 seconds. Like both
            // rotations, it repeats forever, so the set runs until it is cancelled.
            val bottomAnimator= ObjectAnimator.ofFloat(bottom,"alpha",1f,0.5f,1f)
            bottomAnimator.duration= 4000L

            bottomAnimator.interpolator= LinearInterpolator()
            bottomAnimator.repeatCount= ObjectAnimator.INFINITE
            val middleAnimator= ObjectAnimator.ofFloat(middle,"rotation",0f,360f)
            middleAnimator.duration= 4000L
            middleAnimator.interpolator= LinearInterpolator()
            middleAnimator.repeatCount=ObjectAnimator.INFINITE
            // The top view turns from 360 to 0 degrees, the opposite direction to the middle view.
            val topAnimator= ObjectAnimator.ofFloat(top,"rotation",360f,0f)
            topAnimator.duration= 4000L
            topAnimator.interpolator= LinearInterpolator()
            topAnimator.repeatCount=ObjectAnimator.INFINITE
        animatorSet= AnimatorSet()
        animatorSet.play(middleAnimator).with(bottomAnimator).with(middleAnimator).with(topAnimator)
           animatorSet.start()

    }
    /**
     * Does nothing if show never created a dialog; any exception from dismissing is printed and
     * swallowed.
     */
    fun dismiss(){
        try {
            alertDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
    fun show(activity: Context,onDismiss:()->Unit={}){
        try {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_loading, null)
            val loading = view.findViewById<View>(R.id.middle)
            val ring = view.findViewById<View>(R.id.top)
            val point = view.findViewById<View>(R.id.bottom)
            // The arguments follow the bottom, middle, top order that startAnimation expects,
            // matching the view ids.
            startAnimation(point,loading,ring)
            val builder = AlertDialog.Builder(activity)
            builder.setView(view)
            builder.setCancelable(true)
            alertDialog = builder.create()
            alertDialog?.apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                // A back press can still cancel the dialog, which also fires the dismiss listener
                // below, but a touch outside cannot.
                setCanceledOnTouchOutside(false)
                setCancelable(true)
                setOnDismissListener {
                    cancelAnimation()
                    onDismiss()
                }
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    fun cancelAnimation(){
        animatorSet.cancel()
    }

}
