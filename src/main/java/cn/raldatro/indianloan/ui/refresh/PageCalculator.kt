/*
 * Holds mutable paging state: current page, page size, total and loaded item counts.
 */
package cn.raldatro.indianloan.ui.refresh

const val DEFAULT_PAGE_SIZE=10
class PageCalculator(pageNum: Int = 1, pageSize:Int= DEFAULT_PAGE_SIZE) {
    var mPageNum=pageNum
    var mPageSize=pageSize
    var mTotalCount=0
    var mCurrentCount=0
}
