/*
 * Base activity that builds its own screen: a vertical LinearLayout in android.R.id.content
 * holding an optional action bar above a FrameLayout. That frame stacks a network-error view, a
 * no-data view and the subclass's optional content view, and showOnlyView keeps exactly one of
 * them visible. onCreate runs a fixed order: EventBus registration, ActivityUtils.push, status bar
 * setup, density scaling, setupWindow, then the subclass's createView and loadRemote. onDestroy
 * undoes the registration, the stack entry and the bar, and disposes subscriptions.
 */
package com.raltero.astrology.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.raldatro.indianloan.functions.DEFAULT_WIDTH_DP
import cn.raldatro.indianloan.functions.notchCompat
import cn.raldatro.indianloan.functions.setDensityByHeight
import cn.raldatro.indianloan.functions.setDensityByWidth
import cn.raldatro.indianloan.util.ScreenAdapterType
import com.gyf.barlibrary.ImmersionBar
import com.raltero.astrology.R
import com.raltero.astrology.model.EventMessage
import com.raltero.astrology.ui.MyApp
import com.raltero.astrology.util.ActivityUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A zero resource means no action bar layout is inflated.
 */
const val NO_ACTIONBAR=0
const val NULL_DATA_RES= R.layout.view_null_data
const val NETWORK_ERROR_RES= R.layout.view_network_error
abstract class KBaseActivity:GenericActivity() {
    /**
     * Shared parent for the three state views, created on first access.
     */
    private val contentFrameLayoutLazy = lazy{ FrameLayout(this) }
    fun getContentFrame():FrameLayout { return contentFrameLayoutLazy.value }
    open fun getActionbarRes()=NO_ACTIONBAR
    open fun getContentViewRes(): Int = 0
    /**
     * The frame is passed only to supply layout params; attachToRoot is false because setupWindow
     * adds the view itself.
     */
    private val networkErrorViewLazy = lazy{ LayoutInflater.from(this).inflate(NETWORK_ERROR_RES, getContentFrame(), false)}
    fun getNetworkErrorView():View { return networkErrorViewLazy.value }
    private val nullDataViewLazy = lazy{LayoutInflater.from(this).inflate(NULL_DATA_RES, getContentFrame(), false)}
    fun getNullDataView():View { return nullDataViewLazy.value }
    /**
     * This is null when getContentViewRes returns 0 or less, and showContentView then hides every
     * child.
     */
    private val contentViewLazy=lazy { if(getContentViewRes()>0) LayoutInflater.from(this).inflate(getContentViewRes(), getContentFrame(), false) else null }
    fun getContentView():View? { return contentViewLazy.value }

    /**
     * Disposed in onDestroy; RxJava disposes anything added to an already-disposed
     * CompositeDisposable right away.
     */
    val mCompositeDisposable= CompositeDisposable()

    abstract fun createView(savedInstanceState: Bundle?)
    abstract fun loadRemote()
    /**
     * With attachToRoot true, inflate returns the group itself, so this is true whenever a
     * non-zero action bar resource is given.
     */
    fun addActionbar(group: ViewGroup):Boolean=if(getActionbarRes()!=NO_ACTIONBAR)LayoutInflater.from(this).inflate(getActionbarRes(),group,true)!=null else false
    /**
     * Skips the start when the activity is null or finishing.
     */
    fun actionStart(activity: Activity?,clazz: Class<*>?){
        if(activity!=null&&!activity.isFinishing){
            activity?.run {
                startActivity(Intent(activity, clazz))
            }
        }
    }
    open fun isBindEventBus()=false
    /**
     * Gives EventBus a subscriber method on every subclass, since register fails for a class that
     * has none. It is delivered on the main thread, and only when isBindEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusListener(message: EventMessage<Any>){

    }
    private fun setupWindow(){
        // setContentView is never called; the whole layout is added into the window's content
        // frame.
        val rootView=window.decorView.findViewById<FrameLayout>(android.R.id.content)
        LinearLayout(this).apply {
            orientation=LinearLayout.VERTICAL
            rootView.addView(this@apply,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val addedActionbar= addActionbar(this@apply)
            // With an action bar, the status bar turns white with dark icons and the content fits
            // below it; otherwise the bar is reset to defaults.
            if(addedActionbar){
                ImmersionBar.with(this@KBaseActivity).reset().fitsSystemWindows(true).statusBarDarkFont(true,0.2f).statusBarColor(R.color.white).init()
            }else{
                ImmersionBar.with(this@KBaseActivity).reset().init()
            }
            val contentLayoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addView(getContentFrame(),contentLayoutParams)
            // Children are added in this order: error, no-data, then content. showContentView
            // below makes content the starting state.
            getContentFrame().addView(getNetworkErrorView())
            getContentFrame().addView(getNullDataView())
            if(getContentViewRes()>0)
                getContentFrame().addView(getContentView())
            showContentView()
            notchCompat(addedActionbar,this@KBaseActivity)
        }
    }
    /**
     * Null entries are skipped, and an empty call changes nothing; invisible and visible below
     * follow the same rule.
     */
    open fun gone(vararg  views:View?){
        if(views.size>0){
            views.forEach {
                it?.run { visibility=View.GONE }
            }
        }
    }
    open fun invisible(vararg  views:View?){
        if(views.size>0){
            views.forEach {
                it?.run { visibility=View.INVISIBLE }
            }
        }
    }
    open fun visible(vararg  views:View?){
        if(views.size>0){
            views.forEach {
                it?.run {
                    visibility=View.VISIBLE }
            }
        }
    }
    open fun isVisible(view: View)=view.visibility==View.VISIBLE
    /**
     * screenCompat runs before setupWindow inflates any view, and setupWindow runs before
     * createView, so subclasses can already reach getContentView and its children there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(isBindEventBus()&&!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this)
        ActivityUtils.push(this)
        ImmersionBar.with(this).init()
        screenCompat(ScreenAdapterType.SCREEN_ADAPTER_WIDTH,DEFAULT_WIDTH_DP)
         setupWindow()
        createView(savedInstanceState)
        loadRemote()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, mirroring the guarded register in onCreate.
        if(isBindEventBus()&&EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        ImmersionBar.with(this).destroy()
        ActivityUtils.pop(this)
        mCompositeDisposable.dispose()
    }
    /**
     * Both branches throw if MyApp.getInstance() returns null, because of the !! operator.
     */
    open fun screenCompat(type:ScreenAdapterType,value:Int){
        when(type){
            ScreenAdapterType.SCREEN_ADAPTER_WIDTH->{ setDensityByWidth(this,MyApp.getInstance()!!,value) }
            ScreenAdapterType.SCREEN_ADAPTER_HEIGHT->{ setDensityByHeight(this,MyApp.getInstance()!!,value) }
        }
    }

    /**
     * Posts an EventMessage with the tag and null data; the overload below carries a payload.
     */
    fun sendEventBus(tag: Int) = EventBus.getDefault().post(EventMessage(tag, null))
    fun <T> sendEventBus(tag:Int, data: T) = EventBus.getDefault().post(EventMessage(tag,data))
    fun showContentView(){
        showOnlyView(getContentView())
    }
    fun showNetworkErrorView(){
        showOnlyView(getNetworkErrorView())
        // Each call replaces the retry listener, so the button always calls loadRemote exactly
        // once per click.
        getNetworkErrorView().findViewById<Button>(R.id.btn_refresh).setOnClickListener {
            loadRemote() }
    }
    /**
     * Sets the message after showing; with no argument it reads "no data yet".
     */
    fun showNullDataView(title:String="no data yet"){
        showOnlyView(getNullDataView())
        getNullDataView().findViewById<TextView>(R.id.text_no_data).text=title
    }
    fun toNext(clazz: Class<*>?)=toNext(clazz,null)
    /**
     * Extras are copied only for a non-null bundle; unlike actionStart, there is no finishing
     * check.
     */
    fun toNext(clazz: Class<*>?, data:Bundle?){
        val intent=Intent(this,clazz)
        data?.run { intent.putExtras(data) }
        startActivity(intent)
    }

    /**
     * Children are matched by reference. The matching child becomes VISIBLE and every other child
     * becomes GONE, so passing null or a view outside the frame hides all of them.
     */
    fun showOnlyView(view:View?){
        val count=getContentFrame().childCount
        for (index in 0 until count){
            val v=getContentFrame().getChildAt(index)
            if(v == view){
                v.visibility= View.VISIBLE
            }else{
                v.visibility=View.GONE
            }
        }
    }
}
