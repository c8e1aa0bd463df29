/*
 * Singleton receiver for notch-library results; the private constructor means only the companion's
 * one instance exists, and applyNotchLibrary passes it to every request.
 */
package cn.raldatro.indianloan.functions

import com.smarx.notchlib.INotchScreen

class NotchResultCallback private constructor() : INotchScreen.NotchScreenCallback {
    override fun onResult(notchScreenInfo: INotchScreen.NotchScreenInfo) {
        if (notchScreenInfo.hasNotch) {
            for (rect in notchScreenInfo.notchRects) {

            }
        }
    }

    companion object {
        val instance = NotchResultCallback()
    }
}
