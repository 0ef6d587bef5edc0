/*
 * Wraps Gson to turn JSON text into objects and objects back into JSON, creating a new Gson
 * instance on every call.
 */
package com.torlaro.httputils;

import com.google.gson.Gson;
import com.lzy.okgo.model.Result;

public class JSONUtils {
    public static Result getJsonResult(String s) {
        // Null input throws NullPointerException here; only the empty string returns null.
        if(s.equals("")){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(s, Result.class);
    }

    public static <T> T parserObject(String s, Class<T> classOfT){
        T result = null;
        if(s != null){
            Gson gson = new Gson();
            result =  gson.fromJson(s, classOfT);
        }
       return  result;
    }

    public static String parserObjectToString(Object object){
        Gson gson = new Gson();
        return  gson.toJson(object);
    }
}
