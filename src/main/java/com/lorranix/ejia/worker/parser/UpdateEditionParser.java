/*
 * Copies the platform, required, updateDate, appVersion, appUpdateNum and url fields from a JSON
 * object into an UpdateEditionModel, all as strings. Because every field is read with optString,
 * missing keys become empty strings rather than errors; only text that is not valid JSON yields
 * null, after the stack trace is printed.
 */
package com.lorranix.ejia.worker.parser;

import com.lorranix.ejia.worker.bean.UpdateEditionModel;

import org.json.JSONObject;

public class UpdateEditionParser implements ResponseParser<UpdateEditionModel> {
    @Override
    public UpdateEditionModel getResponse(String response) {
        UpdateEditionModel updateEdition=null;
        try {
            JSONObject object=new JSONObject(response);
            updateEdition=new UpdateEditionModel();
            updateEdition.setPlatform(object.optString("platform"));
            updateEdition.setRequired(object.optString("required"));
            updateEdition.setUpdateDate(object.optString("updateDate"));
            updateEdition.setAppVersion(object.optString("appVersion"));
            updateEdition.setAppUpdateNum(object.optString("appUpdateNum"));
            updateEdition.setUrl(object.optString("url"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return updateEdition;
    }
}
