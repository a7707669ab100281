/*
 * Converts the response into a ShareInfo bean with fastjson; on any exception nothing is logged
 * and the caller gets null.
 */
package com.lorranix.ejia.worker.parser;

import com.alibaba.fastjson.JSON;
import com.lorranix.ejia.worker.bean.ShareInfo;

public class ShareInfoParser implements ResponseParser<Object>{
    @Override
    public Object getResponse(String response) {
        ShareInfo shareInfo=null;
        try {
            shareInfo=JSON.parseObject(response, ShareInfo.class);
        }catch (Exception e){}
        return shareInfo;
    }
}
