/*
 * Copies "status", "msg" and "value" into a MsgModel, with absent keys getting org.json defaults
 * (false, an empty string, 0). Invalid JSON returns null because the model is created only after
 * parsing succeeds.
 */
package com.lorranix.ejia.worker.parser;

import com.lorranix.ejia.worker.bean.MsgModel;

import org.json.JSONObject;

public class MsgParser implements ResponseParser<MsgModel> {
    @Override
    public MsgModel getResponse(String response) {
        MsgModel model= null;
        try {
            JSONObject object=new JSONObject(response);
            model=new MsgModel();
            model.setStatus(object.optBoolean("status"));
            model.setMsg(object.optString("msg"));
            model.setValue(object.optInt("value"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;
    }
}
