/*
 * Chooses whether KBaseActivity.screenCompat scales density by screen width or by screen height.
 */
package cn.raldatro.indianloan.util

enum class ScreenAdapterType{
    SCREEN_ADAPTER_WIDTH,
    SCREEN_ADAPTER_HEIGHT,
}
