/*
 * Reads the same "area" array shape as the area parser but returns a flat list of SortModel
 * entries, mapping areaName to name and letter_index to the sort letter. Any failure, including a
 * missing array or a non-object element, discards the partial list and returns null.
 */
package com.lorranix.ejia.worker.parser;

import com.lorranix.ejia.worker.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortParser implements ResponseParser<Object> {
    @Override
    public Object getResponse(String response) {
        List<SortModel> model= null;
        try {
            JSONObject object=new JSONObject(response);
            JSONArray array=object.optJSONArray("area");

            model=new ArrayList<SortModel>();
            for (int i=0;i<array.length();i++){
                SortModel sortModel=new SortModel();
                JSONObject obj=(JSONObject)array.opt(i);
                sortModel.setId(obj.optString("id"));
                sortModel.setName(obj.optString("areaName"));
                sortModel.setParentId(obj.optString("parentId"));
                // optString returns an empty string for a missing key, so toUpperCase never sees
                // null; "b" becomes "B".
                sortModel.setSortLetters(obj.optString("letter_index").toUpperCase());
                model.add(sortModel);
            }
        }catch (Exception e){
            e.printStackTrace();
            model=null;
        }
        return model;
    }
}
