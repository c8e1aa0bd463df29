/*
 * Binds a SmartRefreshLayout to a PageCalculator so pull-to-refresh and load-more keep the page
 * number in step. The refresh listener resets the page to 1 and the load-more listener increments
 * it, each before calling the caller's lambda, so the lambda can read getPageNum for the page to
 * fetch. After each load, callers set the total and current counts and then call
 * setLoadMoreEnabled.
 */
package cn.raldatro.indianloan.ui.refresh

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RefreshLayoutHelper(val refreshLayout: SmartRefreshLayout,private val pageCalculator: PageCalculator) {
    init {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
    }

    fun getTotalCount():Int{
        return pageCalculator.mTotalCount
    }
    fun getCurrentCount() = pageCalculator.mCurrentCount
    fun setCurrentCount(currentCount:Int){
        pageCalculator.mCurrentCount=currentCount
    }
    fun getPageNum() = pageCalculator.mPageNum
    fun getPageSize() = pageCalculator.mPageSize
    fun setLoadMoreEnabled(){

        // Load-more stays on only while items remain. With a total of 25 and 20 loaded it stays
        // on; with 25 loaded it turns off.
        refreshLayout.setEnableLoadMore(getTotalCount()>getCurrentCount())


    }
    fun setOnLoadMoreListener(loadMore: (it:RefreshLayout) -> Unit){
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                pageCalculator.mPageNum++
                loadMore(it)
            }
        })
    }
    fun setOnRefreshListener(refresh: (it:RefreshLayout) -> Unit){
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                pageCalculator.mPageNum=1
                refresh(it)
            }
        })
    }
    fun setTotalCount(totalCount:Int){
        pageCalculator.mTotalCount=totalCount
    }
}
