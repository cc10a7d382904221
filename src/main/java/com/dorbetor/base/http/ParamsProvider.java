/*
 * Supplies named request parameters that HttpUtil sends as a query or form body.
 */
package com.dorbetor.base.http;

import java.util.Map;

/**
 * 参数提供者
 */
public interface ParamsProvider {
    Map<String, Object> getParams();
}
