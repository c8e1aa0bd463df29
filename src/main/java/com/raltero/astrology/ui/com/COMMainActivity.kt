/*
 * Hosts the three-tab main screen: clicks on the bottom tab bar go through selectTab, which asks
 * showFragment to add or reveal that tab's fragment in R.id.container and, only on success,
 * recolors the bar. Fragments are hidden rather than replaced, and each is found again by a tag
 * built from its tab id, so an existing instance is reused. loadRemote registers a network
 * observer and starts the chat and statistics services, which onDestroy unregisters and stops. A
 * second back press within two seconds closes the screen.
 */
package com.raltero.astrology.ui.com

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.raltero.astrology.R
import com.raltero.astrology.base.KBaseActivity
import com.raltero.astrology.constant.Constants
import com.raltero.astrology.constant.IEventConst
import com.raltero.astrology.manager.UpdateManager
import com.raltero.astrology.model.EventMessage
import com.raltero.astrology.model.FcmMsgVo
import com.raltero.astrology.network.monitor.AbstractNetObserver
import com.raltero.astrology.network.monitor.NetMonitor
import com.raltero.astrology.network.socket.netty.ChatMessageService
import com.raltero.astrology.network.socket.netty.ChatProvider
import com.raltero.astrology.statistics.StatisticsService
import com.raltero.astrology.ui.callchat.service.ChatCallDialogService
import com.raltero.astrology.ui.com.chat.ChatFragment
import com.raltero.astrology.ui.com.home.HomeFragment
import com.raltero.astrology.ui.com.me.MeFragment
import com.raltero.astrology.widget.DragView

import java.util.Date

class COMMainActivity : KBaseActivity() {

    /**
     * Time of the last back press that showed the exit warning; null until the first press.
     */
    private var lastBackPressTime: Date? = null

    //当前的tab ID
    private var currentTabId = R.id.tab_home
    //当前正在显示的Fragment
    private var currentFragment : Fragment = PlaceHolderFragment()

    /**
     * Tag of the fragment now shown, as built by getTabTag; it stays empty until the first
     * successful showFragment, so the first call never takes the early return.
     */
    private var currentFragmentTag = ""

    /**
     * 根据tabId创建fragment的实例
     * @param tabId 切换的tabId
     * @return fragment
     */
    private fun createFragment(tabId: Int): Fragment? {
        // Any id other than the three tabs yields null, which makes showFragment return false and
        // leaves the tab bar as it was.
        return when (tabId) {
            R.id.tab_home -> HomeFragment()

            R.id.tab_chat -> ChatFragment()

            R.id.tab_me -> MeFragment()

            else -> null
        }
    }

    /**
     * For example, a tab id of 42 gives the tag "tab_42"; the same tag is used both to add the
     * fragment and to find it later.
     */
    private fun getTabTag(tabId: Int) = "tab_$tabId"

    override fun getContentViewRes(): Int = R.layout.ac_main_com

    /**
     * 初始化底部tab选中的颜色
     * @param tabId 切换的tabId
     */
    private fun updateTabColors(tabId: Int) {
        // Walks every child of the tab bar, marks only the one whose id matches as selected, and
        // paints each TextView inside it with the selected or unselected color; each child must be
        // a ViewGroup, or the cast below throws.
        val count = findViewById<LinearLayout>(R.id.tab).childCount
        for (i in 0 until count) {
            val child = findViewById<LinearLayout>(R.id.tab).getChildAt(i)
            val isSel = child?.id == tabId
            child?.isSelected = isSel
            child as ViewGroup
            val childCount = child.childCount
            for (j in 0 until childCount) {
                if (child.getChildAt(j) is TextView) {
                    val textView: TextView = child.getChildAt(j) as TextView
                    if (isSel) {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.color_7e7bab))
                    } else {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.color_adaadb))
                    }
                }
            }
        }
    }

    override fun isBindEventBus(): Boolean = true

    override fun onEventBusListener(message: EventMessage<Any>) {
        super.onEventBusListener(message)
        // Only the logout event is acted on, and it closes this screen; every other tag is left to
        // the base handler.
        when (message.tag) {
            IEventConst.EVENT_LOGOUT -> {
                finish()
            }
        }
    }

    override fun createView(savedInstanceState: Bundle?) {
        // Shows the default home tab before any click handler is set.
        selectTab(currentTabId)

        // Each tab ignores a click while it is already current, so a repeated tap runs no
        // transaction.
        findViewById<LinearLayout>(R.id.tab_home).setOnClickListener {
            if (currentTabId != R.id.tab_home) {
                currentTabId = R.id.tab_home
                selectTab(currentTabId)
            }
        }

        findViewById<LinearLayout>(R.id.tab_chat).setOnClickListener {
            if (currentTabId != R.id.tab_chat) {
                currentTabId = R.id.tab_chat
                selectTab(currentTabId)
            }
        }

        findViewById<LinearLayout>(R.id.tab_me).setOnClickListener {
            if (currentTabId != R.id.tab_me) {
                currentTabId = R.id.tab_me
                selectTab(currentTabId)
            }
        }

        findViewById<DragView>(R.id.iv_customer_service).setOnDragViewClickListener {
            getNumber()
        }
    }

    /**
     * 最后处理真正的切换tab
     * @param tabId 需要被切换的tabId
     */
    private fun selectTab(tabId: Int) {
        // Colors are updated only when showFragment reports success.
        if (showFragment(tabId)) {
            currentTabId = tabId
            updateTabColors(tabId)
        }
    }

    private fun showFragment(tabId: Int): Boolean {
        // This tab is already showing, so success is reported without a transaction, which still
        // lets selectTab refresh the colors.
        if (currentFragmentTag == getTabTag(tabId)) {
            return true
        }

        val fm = supportFragmentManager

        // A fragment the manager already holds under this tag is reused before a new one is
        // created.
        var fragment: Fragment? = fm.findFragmentByTag(getTabTag(tabId))
        if (fragment == null) {
            fragment = createFragment(tabId)
        }
        // Returns false when the id has no fragment or the one found is already current.
        if (fragment == null || fragment == currentFragment) {
            return false
        }

        val ft = fm.beginTransaction()

        // A new fragment is added under its tag and the current one is hidden in the same
        // transaction; a fragment that is already added is just shown while the current one is
        // hidden, so each tab keeps its state. commitAllowingStateLoss lets the switch go through
        // even after state has been saved.
        if (!fragment.isAdded) {
            if (currentFragment == null) {
                ft.add(R.id.container, fragment, getTabTag(tabId)).commitAllowingStateLoss()
            } else {
                ft.add(R.id.container, fragment, getTabTag(tabId)).hide(currentFragment).commitAllowingStateLoss()
            }
        } else {
            if (fragment != currentFragment) {
                ft.show(fragment).hide(currentFragment).commitAllowingStateLoss()
            }
        }

        // Both fields move only after the transaction is queued, so the next call hides this
        // fragment.
        currentFragment = fragment

        currentFragmentTag = getTabTag(tabId)

        return true

    }

    override fun loadRemote() {
        // The observer added here is removed in onDestroy.
        NetMonitor.getInstance().addObserver(netObserver)

        // Each service is started only when it is not already running, so a recreated activity
        // does not start a second one.
        if (!ChatMessageService.isServiceRunning()) {
            ChatMessageService.actionStartService(this)
        }

        if (!StatisticsService.isServiceRunning()) {
            StatisticsService.actionStartService(this)
        }

        UpdateManager.getInstance().checkUpdate(this)
        // A notification that opened this screen passes its payload under this key.
        (intent.getSerializableExtra(Constants.EXTRA_FCM_MSG_DATA_ORGIN) as? FcmMsgVo)?.let { handleFcmData(it, this) }
    }

    override fun onBackPressed() {
        val curTime = Date()
        // Closes only when the previous press was under 2000 ms ago. A press 1500 ms after the
        // last one finishes the screen, while one 2500 ms later just restarts the window and shows
        // the warning again.
        if (lastBackPressTime != null && curTime.time - lastBackPressTime!!.time < 2000) {
            finish()
        } else {
            lastBackPressTime = curTime
            ToastUtils.showShort(R.string.app_back_warning)
        }
    }

    override fun onDestroy() {
        // Unregisters the observer and stops the services started in loadRemote, plus the call
        // dialog service if it is running, before the base teardown.
        NetMonitor.getInstance().delObserver(netObserver)
        if (ChatMessageService.isServiceRunning()) {
            ChatMessageService.actionStopService(this)
        }
        if (ChatCallDialogService.isServiceRunning()) {
            ChatCallDialogService.actionStopService(this)
        }
        StatisticsService.actionStopService(this)
        super.onDestroy()
    }

    /**
     * Reacts to connectivity changes by recording whether the link is Wi-Fi and by adjusting the
     * chat client's reconnect count.
     */
    private val netObserver = object : AbstractNetObserver() {
        override fun notify(netAction: AbstractNetObserver.NetAction) {
            NetMonitor.getInstance().setNetWifi(netAction.isWifi())
            // When the network is available, a running chat service whose connection has dropped
            // gets its reconnect count set to 20 before connect is called.
            if (netAction.isAvailable()) {
                if (ChatMessageService.isServiceRunning()
                        && !ChatProvider.getProvider().isConnected) {

                    val client = ChatProvider.getProvider().nettyClient
                    client.reconnectNum = 20
                    ChatProvider.getProvider().connect()
                }
            } else {
                ToastUtils.showShort("no network,please check network")
                if (ChatProvider.getProvider() != null) {
                    val client = ChatProvider.getProvider().nettyClient
                    // With no network the count drops to 5 while Constants.isChatting is true, and
                    // to 10 otherwise.
                    val reconnectNum = if (Constants.isChatting) 5 else 10
                    client.reconnectNum = reconnectNum
                }
            }
        }
    }
}
