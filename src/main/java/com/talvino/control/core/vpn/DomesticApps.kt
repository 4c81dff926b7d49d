/*
 * Finds the installed packages that match a fixed set of package names or a list of name prefixes.
 * scan asks the PackageManager for installed applications and keeps only their package names. It
 * drops the app's own package, filters the rest through isDomestic, and returns a de-duplicated,
 * alphabetically sorted list. isDomestic checks the exact set first and falls back to the prefix
 * list. Nothing is cached or shared between calls, so both functions can be called at any time, in
 * any order.
 */
package com.talvino.control.core.vpn

import android.content.Context
import android.content.pm.PackageManager

/** 国内主流应用包名 */
object DomesticApps {
    /**
     * Matches by full equality, so every entry must be a complete package name. A name that only
     * shares a leading part with an entry does not match here.
     */
    private val EXACT = setOf(
        "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.tim", "com.tencent.wework",
        "com.tencent.androidqqmail", "com.tencent.qqlive", "com.tencent.qqmusic", "com.tencent.news",
        "com.tencent.weishi", "com.tencent.mtt", "com.qq.reader", "com.qzone", "com.tencent.map",
        "com.tencent.wemeet.app", "com.tencent.docs", "com.tencent.weread", "com.tencent.tmgp.sgame",
        "com.tencent.tmgp.pubgmhd", "com.tencent.lolm",
        "com.taobao.taobao", "com.tmall.wireless", "com.eg.android.AlipayGphone", "com.taobao.idlefish",
        "com.alibaba.android.rimet", "com.alibaba.wireless", "me.ele", "com.quark.browser",
        "com.UCMobile", "com.youku.phone", "com.alicloud.databox", "com.wudaokou.hippo",
        "com.cainiao.wireless", "com.taobao.qianniu",
        "com.jingdong.app.mall", "com.jd.jrapp", "com.jingdong.pdj", "com.jd.reader",
        "com.xunmeng.pinduoduo", "com.sankuai.meituan", "com.sankuai.meituan.takeoutnew", "com.dianping.v1",
        "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite", "com.ss.android.article.news",
        "com.ss.android.article.lite", "com.ss.android.article.video", "com.ss.android.auto",
        "com.ss.android.lark", "com.dragon.read", "com.lemon.lv", "com.xt.retouch", "com.luna.music",
        "com.gorgeous.lite",
        "com.smile.gifmaker", "com.kuaishou.nebula",
        "tv.danmaku.bili", "tv.danmaku.bilibilihd",
        "com.qiyi.video", "com.qiyi.video.lite", "com.hunantv.imgo.activity", "com.sohu.sohuvideo",
        "com.cctv.yangshipin.app.androidp", "com.cmcc.cmvideo",
        "com.netease.cloudmusic", "com.kugou.android", "cn.kuwo.player",
        "com.ximalaya.ting.android", "com.luojilab.player",
        "com.sina.weibo", "com.zhihu.android", "com.xingin.xhs", "com.immomo.momo", "com.baidu.tieba",
        "com.baidu.searchbox", "com.baidu.netdisk", "com.baidu.BaiduMap", "com.douban.frodo",
        "com.hupu.games", "com.netease.newsreader.activity", "com.netease.mail",
        "com.MobileTicket", "com.sdu.didi.psnger", "com.jingyao.easybike", "ctrip.android.view",
        "com.Qunar", "com.tongcheng.android", "com.achievo.vipshop", "com.suning.mobile.ebuy",
        "com.shizhuang.duapp", "com.wuba", "com.anjuke.android.app", "com.lianjia.beike",
        "com.autohome.main", "com.gotokeep.keep", "com.hpbr.bosszhipin", "com.zhaopin.social",
        "com.qidian.QDReader", "com.chaozh.iReaderFree",
        "com.unionpay", "com.icbc", "com.chinamworld.main", "com.android.bankabc",
        "com.chinamworld.bocmbci", "com.cmbchina.ccd.pluto.cmbActivity", "com.bankcomm.Bankcomm",
        "com.yitong.mbank.psbc",
        "cn.wps.moffice_eng", "com.iflytek.inputmethod", "com.sohu.inputmethod.sogou", "com.baidu.input",
    )

    /**
     * Matched with startsWith. Entries ending in a dot only match names that continue past that
     * dot, such as "com.kugou.x". "com.netease.cloudmusic" has no trailing dot, so it also matches
     * any name that merely begins with those characters.
     */
    private val PREFIX = listOf(
        "com.taobao.", "com.sankuai.", "com.jingdong.", "tv.danmaku.",
        "com.netease.cloudmusic", "cn.kuwo.", "com.kugou.", "com.alipay.", "cn.wps.",
    )

    /** 扫描设备已安装的国内应用（不含本应用）。 */
    fun scan(ctx: Context): List<String> {
        // Only packageName is read from each result, so the GET_META_DATA flag does not change
        // which packages are returned.
        val pm = ctx.packageManager
        // If the query throws, the list falls back to empty, so scan returns an empty list instead
        // of failing.
        return runCatching { pm.getInstalledApplications(PackageManager.GET_META_DATA) }
            .getOrDefault(emptyList())
            .asSequence()
            .map { it.packageName }
            .filter { it != ctx.packageName && isDomestic(it) }
            .distinct()
            .sorted()
            .toList()
    }

    /**
     * "com.tencent.mm" is in EXACT. "com.sankuai.foo" misses EXACT but matches the prefix
     * "com.sankuai.". "com.tencent.mm2" matches neither, because EXACT needs exact equality and no
     * prefix starts with "com.tencent".
     */
    fun isDomestic(pkg: String): Boolean =
        pkg in EXACT || PREFIX.any { pkg.startsWith(it) }
}
