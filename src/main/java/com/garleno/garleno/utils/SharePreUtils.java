/*
 * Persists the login flag, the guide flag, the signed-in user and a theme color in one private
 * SharedPreferences file named by APP. Each setter writes with apply, which updates the in-memory
 * values at once and writes to disk in the background. Each getter supplies a default when its key
 * has never been written.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garleno.garleno.model.User;

public class SharePreUtils {

    private static final String APP = "GARLENO";

    /*登录*/
    public static void setLogin(Context context, boolean IsLogin){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("login",IsLogin);
        editor.apply();
    }
    public static boolean isLogin(Context context){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as logged out.
        return sp.getBoolean("login", false);
    }

    /*引导*/
    public static void setGuideShow(Context context, boolean IsShow){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("guide123",IsShow);
        editor.apply();
    }
    public static boolean isGuideShow(Context context){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // Defaults to true, so the guide reads as shown until setGuideShow(false) is stored.
        return sp.getBoolean("guide123", true);
    }

    /*User*/
    public static void setUser(Context context, User _user){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every key written here must match the key read in getUser; note that the type name is
        // stored under typeName.
        editor.putString("id",_user.getId());
        editor.putString("agent_id",_user.getAgent_id());
        editor.putString("parent_id",_user.getParent_id());
        editor.putString("token",_user.getToken());
        editor.putString("shopNo",_user.getShopNo());
        editor.putString("name",_user.getName());
        editor.putString("phone",_user.getPhone());
        editor.putString("pass",_user.getPass());
        editor.putString("type",_user.getType());
        editor.putString("typeName",_user.getType_name());
        editor.putString("channel",_user.getChannel());
        editor.putString("rkmbs",_user.getRkmbs());
        editor.putString("role",_user.getRole());
        editor.putBoolean("isHideCart",_user.isModule_goods_cart_hide());
        editor.putBoolean("isHideRebate",_user.isModule_rebate_hide());
        editor.putBoolean("isBranch",_user.isIs_branch());
        editor.putString("logo",_user.getStore_logo());

        editor.apply();
    }
    public static User getUser(Context context){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // The arguments are positional and follow the User constructor's order; missing keys give
        // "0" for the three id fields, shopNo and role, "" for the other strings and false for the
        // three flags.
        User mUser = new User(sp.getString("id", "0"), sp.getString("agent_id", "0")
                , sp.getString("parent_id", "0"), sp.getString("token", "")
                ,sp.getString("shopNo","0"), sp.getString("name", "")
                , sp.getString("phone", ""), sp.getString("pass", "")
                , sp.getString("type", ""), sp.getString("typeName", "")
                , sp.getString("channel", ""), sp.getString("rkmbs", "")
                , sp.getString("role", "0")
                , sp.getBoolean("isHideCart",false)
                , sp.getBoolean("isHideRebate",false)
                , sp.getBoolean("isBranch",false)
                ,sp.getString("logo",""));
        return mUser;
    }

    /*MainColor*/
    public static void setMainColor(Context context, String _color){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("color",_color);
        editor.apply();
    }
    public static String getMainColor(Context context){
        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // Returns the stored string without parsing it; when no color has been saved, the fallback
        // is #4DA1F7.
        return sp.getString("color", "#4DA1F7");
    }

}
