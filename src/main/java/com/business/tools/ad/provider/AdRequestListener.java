package com.business.tools.ad.provider;

import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdListener;

/**
 * 广告请求流程回调
 */
public interface AdRequestListener extends NativeAdListener
{

    /**
     * 广告请求
     * @param ad 广告封装对象
     */
    void onRequest(AdHolder ad);

    /**
     * 广告关闭
     * @param ad 广告封装对象
     */
    void onClose(AdHolder ad);


}
