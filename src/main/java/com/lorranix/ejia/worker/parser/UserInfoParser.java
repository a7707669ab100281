/*
 * Builds a UserInfoModel from a flat JSON object that holds a status and msg pair plus the
 * mechanic's profile fields. Most values, including counts and points, are kept as strings via
 * optString; only status, mechanic_gold and mechanic_navigate_status are read as booleans, and
 * they default to false when absent. Invalid JSON prints the stack trace and returns null, since
 * the model is created only after parsing.
 */
package com.lorranix.ejia.worker.parser;

import com.lorranix.ejia.worker.bean.UserInfoModel;

import org.json.JSONObject;

public class UserInfoParser implements ResponseParser<UserInfoModel> {
    @Override
    public UserInfoModel getResponse(String response) {
        UserInfoModel model=null;
        try {
            JSONObject object=new JSONObject(response);
            model=new UserInfoModel();

            model.setStatus(object.optBoolean("status"));
            model.setMsg(object.optString("msg"));
            model.setId(object.optString("id"));
            model.setMechanic_sn(object.optString("mechanic_sn"));
            model.setMechanic_name(object.optString("mechanic_name"));
            model.setMechanic_phone(object.optString("mechanic_phone"));
            model.setMechanic_head_image(object.optString("mechanic_head_image"));
            // Counts and point totals stay as text, so callers must parse them before doing any
            // arithmetic.
            model.setMechanic_form_count(object.optString("mechanic_form_count"));
            model.setMechanic_gold_count(object.optString("mechanic_gold_count"));
            model.setMechanic_rank(object.optString("mechanic_rank"));
            model.setMechanic_gold(object.optBoolean("mechanic_gold"));
            model.setMechanic_qr_code(object.optString("mechanic_qr_code"));
            model.setMechanic_id_num(object.optString("mechanic_id_num"));
            model.setMechanic_total_points(object.optString("mechanic_total_points"));
            model.setMechanic_usable_points(object.optString("mechanic_usable_points"));
            model.setMechanic_navigate_status(object.optBoolean("mechanic_navigate_status"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;
    }
}
