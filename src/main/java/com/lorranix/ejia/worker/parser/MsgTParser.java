/*
 * Deserializes the whole response into a MsgTModel with fastjson and returns null if parsing
 * throws; the exception is dropped silently.
 */
package com.lorranix.ejia.worker.parser;

import com.alibaba.fastjson.JSON;
import com.lorranix.ejia.worker.bean.MsgTModel;

public class MsgTParser implements ResponseParser<Object> {
    @Override
    public Object getResponse(String response) {
        MsgTModel model=null;
        try {
            model=JSON.parseObject(response, MsgTModel.class);
        }catch (Exception e){
        }
        return model;
    }
}
