/*
 * Binds the response to an OrderInfoList through fastjson field mapping; any parsing exception is
 * swallowed and the caller receives null.
 */
package com.lorranix.ejia.worker.parser;

import com.alibaba.fastjson.JSON;
import com.lorranix.ejia.worker.bean.OrderInfoList;

public class OrderInfoParser implements ResponseParser<Object> {
    @Override
    public Object getResponse(String response) {
        OrderInfoList modelList=null;
        try{
            modelList=JSON.parseObject(response, OrderInfoList.class);
        }catch (Exception e){}
        return modelList;
    }
}
