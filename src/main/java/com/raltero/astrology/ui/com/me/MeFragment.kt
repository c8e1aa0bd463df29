/*
 * Shows the signed-in user's profile tab. Click handlers open the settings, profile editing,
 * wallet, following, order history and birth-detail screens, and a test row triggers a server
 * call. onStart refills the header and birth details from the cached account each time the
 * fragment starts, choosing between a prompt to complete the profile and the filled-in detail
 * panel. testFCM runs its request off the main thread and only logs the returned list.
 */
package com.raltero.astrology.ui.com.me

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.TimeUtils
import com.socks.library.KLog
import com.raltero.astrology.R
import com.raltero.astrology.base.KBaseFragment
import com.raltero.astrology.manager.UserAccountManager
import com.raltero.astrology.model.BannerListVo
import com.raltero.astrology.network.CommonService
import com.raltero.astrology.network.HttpClient
import com.raltero.astrology.network.convert.CommonObserver
import com.raltero.astrology.network.convert.HttpFun
import com.raltero.astrology.ui.com.me.recharge.MyWallet2Activity
import com.raltero.astrology.ui.login.PersonalInfoActivity
import com.raltero.astrology.ui.settings.SettingsActivity
import com.raltero.astrology.util.ImageLoader
import com.raltero.astrology.util.StringHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.frag_me.*

import java.text.SimpleDateFormat

class MeFragment : KBaseFragment() {

    override fun getContentViewRes(): Int = R.layout.frag_me

    override fun createView() {

        iv_settings.setOnClickListener {
            startActivity(Intent(context,  SettingsActivity::class.java))
        }

        rl_info_complete.setOnClickListener {
            // Both this row and rl_birth open PersonalInfoActivity with "from" set to 1; rl_birth
            // also passes a title.
            startActivity(Intent(context,  PersonalInfoActivity::class.java).putExtra("from", 1))
        }

        rl_wallet.setOnClickListener {
            startActivity(Intent(context,  MyWallet2Activity::class.java))
        }

        rl_following.setOnClickListener {
            startActivity(Intent(context,  FollowingActivity::class.java))
        }

        rl_history_order.setOnClickListener {
            startActivity(Intent(context, COMHistoryOrderActivity::class.java))
        }

        rl_birth.setOnClickListener {
            startActivity(Intent(context, PersonalInfoActivity::class.java).putExtra("from", 1).putExtra("title", "Birth Chat"))
        }

        tv_test_ring.setOnClickListener {
            testFCM()
        }
    }

    override fun loadRemote() {

    }

    override fun onStart() {
        super.onStart()
        // With no cached user the method returns before touching any view, so whatever was shown
        // stays.
        val bean = UserAccountManager.getInstance().userInfo ?: return

        // An empty image URL or nickname falls back to the bundled icon and to the fixed name
        // "Dr.Astro".
        if (!StringHelper.isEmpty(bean.faceImg)) {
            ImageLoader.loadImageFromUrl(context, bean.faceImg, iv_header)
        }else{
            iv_header.setImageResource(R.drawable.ic_me)
        }

        if (!StringHelper.isEmpty(bean.nickname)) {
            tv_nickname.text = bean.nickname
        }else{
            tv_nickname.text = "Dr.Astro"
        }

        // Shows the display ID when present and the raw id otherwise, both prefixed with "ID:".
        if (!StringHelper.isEmpty(bean.displayId)) {
            tv_id.text = "ID:"+bean.displayId
        }else{
            tv_id.text = "ID:"+bean.id
        }

        // The detail panel needs both a birth city and a birthday. The two panels swap with
        // INVISIBLE, so both keep their layout space.
        if (!StringHelper.isEmpty(bean.bornCity) && !StringHelper.isEmpty(bean.birthday)){
            rl_info_complete.visibility = View.INVISIBLE
            rl_info_detail.visibility = View.VISIBLE


            if (!StringHelper.isEmpty(bean.constellation)){

                // Matching is exact and case-sensitive, so "aries" matches nothing and leaves the
                // previous image, while an empty sign falls back to the Leo icon.
                when {
                    bean.constellation == "Aries" -> iv_constellation.setImageResource(R.drawable.ic_constellation_aries)
                    bean.constellation == "Taurus" -> iv_constellation.setImageResource(R.drawable.ic_constellation_taurus)
                    bean.constellation == "Gemini" -> iv_constellation.setImageResource(R.drawable.ic_constellation_gemini)
                    bean.constellation == "Cancer" -> iv_constellation.setImageResource(R.drawable.ic_constellation_cancer)
                    bean.constellation == "Leo" -> iv_constellation.setImageResource(R.drawable.ic_constellation_leo)
                    bean.constellation == "Virgo" -> iv_constellation.setImageResource(R.drawable.ic_constellation_virgo)
                    bean.constellation == "Libra" -> iv_constellation.setImageResource(R.drawable.ic_constellation_libra)
                    bean.constellation == "Scorpio" -> iv_constellation.setImageResource(R.drawable.ic_constellation_scorpio)
                    bean.constellation == "Sagittarius" -> iv_constellation.setImageResource(R.drawable.ic_constellation_sagittarius)
                    bean.constellation == "Capricorn" -> iv_constellation.setImageResource(R.drawable.ic_constellation_capricorn)
                    bean.constellation == "Aquarius" -> iv_constellation.setImageResource(R.drawable.ic_constellation_aquarius)
                    bean.constellation == "Pisces" -> iv_constellation.setImageResource(R.drawable.ic_constellation_pisces)
                }
            }else{
                iv_constellation.setImageResource(R.drawable.ic_constellation_leo)
            }

            when {
                // Only codes 1 and 2 set the text; any other value keeps what tv_gender already
                // shows.
                bean.gender == 1 -> tv_gender.text = "Male"
                bean.gender == 2 -> tv_gender.text = "Female"
            }

            // Formats the birthday millis as hour:minute, then two spaces, then day/month/year, in
            // the device's default time zone.
            tv_birth_date.text = TimeUtils.millis2String(bean.birthday, SimpleDateFormat("HH:mm  dd/MM/yyyy"))
            tv_region.text = bean.bornCity
        }else{
            rl_info_complete.visibility = View.VISIBLE
            rl_info_detail.visibility = View.INVISIBLE
        }
    }

    fun testFCM(){
        // Subscribes on a new thread, delivers on the main thread and unwraps the response through
        // HttpFun into a banner list.
        HttpClient.getService(CommonService::class.java).testFcmFunction(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(HttpFun<List<BannerListVo>>())
                .subscribe(object : CommonObserver<List<BannerListVo>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Hands the subscription to addSubscribe so the fragment keeps hold of it.
                        addSubscribe(d)
                    }

                    override fun success(t: List<BannerListVo>?) {
                        // The result is only written to the log at error level; no view changes.
                        KLog.e(t)

                    }

                })

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
