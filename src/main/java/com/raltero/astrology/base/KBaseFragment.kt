/*
 * Builds a vertical root that holds an optional actionbar and a frame stacking a network-error
 * view, an empty-data view and, when a layout id is given, the content view, and shows only one of
 * these at a time. onCreateView builds that tree; onViewCreated then calls createView(),
 * createView(view) and loadRemote() in that order, and the refresh button on the error view calls
 * loadRemote again. Subclasses hand Rx disposables to addSubscribe, which are disposed in
 * onDestroy, and opt into EventBus through isBindEventBus, with registration in onCreate and
 * unregistration in onDestroy.
 */
package com.raltero.astrology.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.raltero.astrology.R
import com.raltero.astrology.model.EventMessage

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通用Fragment
 */
abstract class KBaseFragment: Fragment() {


    /**
     * Created once and kept across view recreation, so it can still be attached to an earlier
     * root; createRootLayout detaches it before reuse.
     */
    val mContentFrameLayout: FrameLayout by lazy { FrameLayout(context) }
    val mNetworkErrorView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_network_error,
                mContentFrameLayout, false)
    }
    val mNullDataView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_null_data,
                mContentFrameLayout, false)
    }
    /**
     * Inflating resource id 0 would fail, so every access is guarded by a getContentViewRes() != 0
     * check.
     */
    val mContentView: View by lazy {
        LayoutInflater.from(context).inflate(getContentViewRes(),
                mContentFrameLayout, false)
    }


    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 内存回收使用
     */
    protected val mCompositeDisposable: CompositeDisposable
        get() = compositeDisposable

    /**
     * 返回actionbar布局,若没有，可返回0让其不加载
     */
    protected open fun getActionbarRes(): Int {
        return NO_ACTIONBAR
    }

    /**
     * 将actionbar加载到root中
     * @return 是否加载了actionbar
     */
    private fun inflateActionbar(root: ViewGroup): Boolean {

        // Inflated with attachToRoot true, so the actionbar sits above the content frame that is
        // added to root afterwards.
        if (getActionbarRes() != NO_ACTIONBAR) {
            LayoutInflater.from(context).inflate(getActionbarRes(), root, true)
            return true
        }

        return false
    }

    /**
     * 根据子类重写 isBindEventBus
     * 方法的返回值  , 来决定是否要绑定 EventBus
     *
     * @return 是否要绑定 EventBus
     */
    protected open fun isBindEventBus(): Boolean {
        return false
    }

    /**
     * Delivered on the main thread, and only if isBindEventBus() returned true when onCreate ran;
     * subclasses override it and tell messages apart by tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusListener(message: EventMessage<Any>) {
    }

    protected fun sendEventBus(tag: Int) {
        // Goes to the default bus, so every registered subscriber that accepts EventMessage
        // receives it, including other fragments.
        EventBus.getDefault().post(EventMessage(tag, null))
    }

    protected fun <T : Any?> sendEventBus(tag: Int, data: T?) {
        EventBus.getDefault().post(EventMessage(tag, data))
    }

    /**
     * 加载内容view
     * @return  返回内容view布局xml的id，若无则返回0
     */
    protected open fun getContentViewRes(): Int {
        return 0
    }

    /**
     * 初始化findViewById
     */
    protected abstract fun createView()

    /**
     * 在createView()之后运行
     */
    protected open fun createView(view: View) {

    }

    /**
     * 加载内容，网络错误时点击刷新也会调用
     */
    protected abstract fun loadRemote()

    protected open fun addSubscribe(subscription: Disposable) {
        compositeDisposable.add(subscription)
    }

    protected open fun unSubscribe() {
        compositeDisposable.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return createRootLayout()
    }

    /**
     * 创建根view
     */
    private fun createRootLayout(): View {

        /* 设置整个fragment的root */
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // With an actionbar, the status bar is white with dark icons and the layout fits system
        // windows; without one, ImmersionBar is only reset.
        if (inflateActionbar(root)) {
            ImmersionBar.with(this)
                    .reset()
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.white)
                    .init()
        } else {
            ImmersionBar.with(this).reset().init()
        }
        /* 若内容FrameLayout已有父view，先从中移除 */
        if (mContentFrameLayout.parent != null) {
            (mContentFrameLayout.parent as ViewGroup).removeView(mContentFrameLayout)
        }
        /* 将内容FrameLayout装入root中 */
        root.addView(mContentFrameLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        /* 清空已有的子view */
        if (mContentFrameLayout.getChildCount() != 0) {
            // The cached views are still children after an earlier onCreateView, and adding a view
            // that already has a parent throws, so the frame is emptied first.
            mContentFrameLayout.removeAllViews()
        }
        //networkerror情况
        mContentFrameLayout.addView(mNetworkErrorView)
        //空数据情况
        mContentFrameLayout.addView(mNullDataView)

        //正常内容
        if (getContentViewRes() != 0) {
            mContentFrameLayout.addView(mContentView)
        }

        //通常显示正常内容view
        showContentView()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up before loadRemote, so loaded data has targets to fill.
        createView()
        createView(view)
        loadRemote()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The isRegistered check keeps a second register call, which EventBus rejects, from
        // happening.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (isBindEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        unSubscribe()
        // After dispose, the composite disposes any later addSubscribe argument at once instead of
        // holding it.
        compositeDisposable.clear()
    }

    /**
     * 显示正常内容View
     */
    fun showContentView() {
        // With no content layout this passes null, which hides every child, including the error
        // and empty views.
        showOnlyView(if (getContentViewRes() != 0) mContentView else null)
    }

    /**
     * 显示网络错误View
     */
    fun showNetworkErrorView() {
        showOnlyView(mNetworkErrorView)
        //点击网络错误，刷新
        val refreshBtn = mNetworkErrorView.findViewById<Button>(R.id.btn_refresh)
        // setOnClickListener replaces the earlier listener, so showing the error view repeatedly
        // still gives one loadRemote per tap.
        refreshBtn.setOnClickListener { loadRemote() }
    }

    /**
     * 显示空数据View
     */
    fun showNullDataView(title: String = "no data yet") {
        showOnlyView(mNullDataView)
        val textNoData = mNullDataView.findViewById<TextView>(R.id.text_no_data)
        textNoData.text = title
    }

    /**
     * 只显示view，其他都隐藏
     * @param showView 需要显示的view
     */
    private fun showOnlyView(showView: View?) {
        val len = mContentFrameLayout.childCount
        for (i in 0 until len) {
            // The match is by identity, not index, so child order affects only drawing.
            val child = mContentFrameLayout.getChildAt(i)
            // Exactly one child stays VISIBLE. A null view, or one that is not a child of the
            // frame, leaves every child GONE.
            child.visibility = if (child == showView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Null entries are skipped, so views that may be absent can be passed directly; invisible and
     * visible follow the same rule.
     */
    protected open fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (v in views) {
                v?.visibility = View.GONE
            }
        }
    }

    protected open fun invisible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (v in views) {
                v?.visibility = View.INVISIBLE
            }
        }
    }

    protected open fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (v in views) {
                v?.visibility = View.VISIBLE
            }
        }
    }

    protected open fun isVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

}
