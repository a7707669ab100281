/*
 * Parses a JSON object's "area" array into an AreaListModel, building in one pass a list of
 * AreaModel beans and a parallel list of just the area names. Any failure, such as invalid JSON, a
 * missing "area" array or a non-object element, is caught and printed, and null is returned.
 */
package com.lorranix.ejia.worker.parser;

import com.lorranix.ejia.worker.bean.AreaListModel;
import com.lorranix.ejia.worker.bean.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaParser implements ResponseParser<Object> {
    @Override
    public Object getResponse(String response) {
        AreaListModel model= null;
        try {
            JSONObject object=new JSONObject(response);
            JSONArray array=object.optJSONArray("area");

            model=new AreaListModel();
            List<AreaModel> areaModels=new ArrayList<AreaModel>();
            List<String> areas=new ArrayList<String>();
            // If "area" is absent, array is null and length() throws, which lands in the catch and
            // yields null.
            for (int i=0;i<array.length();i++){
                AreaModel areaModel=new AreaModel();
                JSONObject obj=(JSONObject)array.opt(i);
                areaModel.setId(obj.optString("id"));
                areaModel.setAreaName(obj.optString("areaName"));
                areaModel.setParentId(obj.optString("parentId"));
                areaModel.setLetter_index(obj.optString("letter_index"));
                areaModels.add(areaModel);
                // The names list stays index-aligned with areaModels, so entry i of each describes
                // the same area.
                areas.add(obj.optString("areaName"));
            }

            model.setAreaList(areaModels);
            model.setList(areas);
        }catch (Exception e){
            e.printStackTrace();
            model=null;
        }
        return model;
    }
}
