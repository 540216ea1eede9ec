// 替身：平台基础框架的 com.melnelor.bdf.base.controller.LoggedinController（不在任何仓库中）。
// 这里只有控制器调用的 success：把数据包成 {"success":true,"data":...} 的 JSON 文本。
package com.melnelor.bdf.base.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 控制器基类（替身）
 *
 */
public class LoggedinController {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    protected String success(Object data) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("success", true);
        result.put("data", data);
        try {
            return MAPPER.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
