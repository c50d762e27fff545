/*
 * Converts between JSON text and Java objects or lists with Gson, building a fresh Gson on each
 * call so the static methods share no state. The parsing methods catch any exception, print its
 * stack trace and return a fallback value instead of throwing. The two serializing methods let
 * exceptions propagate to the caller.
 */
package com.melnolix.locationlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * GsonUtils 工具类 功能: Json相关数据转换工具类
 *
 */
public class GsonUtils {
    // 防止实例化
    private GsonUtils() {
        // Throwing here also blocks instantiation through reflection, not only through the private
        // access.
        throw new UnsupportedOperationException("不能被实例化");
    }


    /**
     * 将json字符串转换成实体类
     *
     * @param string
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T createObjectByJsonStr(String string, Class<T> cls) {
        Gson gson = null;
        T t = null;
        try {
            gson = new Gson();
            t = gson.fromJson(string, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when parsing throws, so callers must check for null.
        return t;
    }
    public static <T> T createObjectByJsonStrTemp(String string, Class<T> cls) {
        Gson gson = null;
        T t = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                @Override
                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                    // Math.round gives a long that is cast to int, so 2.5 becomes 3 and -2.5
                    // becomes -2.
                    Integer finalValue = (int)Math.round(src);
                    return new JsonPrimitive(finalValue);
                }
            });
            gson = builder.create();
            t = gson.fromJson(string, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将字符串t转换成列表(public、private修饰均可)
     *
     * @param jsonStr
     * @return
     */
    public static <T> List<T> createListByJsonStr(String jsonStr, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            // List<cls>, so the elements come back as cls
            Type type = TypeToken.getParameterized(List.class, cls).getType();
            list = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse exception this is still the empty ArrayList made above, so callers get an
        // empty list rather than null in that case.
        return list;
    }

    /**
     * 将对象转成json字符串（序列化）
     *
     * @param object 被转换的对象
     * @return
     */
    public static String createJsonStrByObject(Object object) {
        // serializeNulls writes null fields as explicit entries, so a null name gives "name":null
        // instead of dropping the key.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(object);
    }

    /**
     * 将列表t转换成Json字符串(public、private修饰均可)
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T> String createJsonStrByList(List<T> list) {

        Gson gson = new Gson();
        Type type = new TypeToken<List<T>>() {

        }.getType();
        return gson.toJson(list, type);

    }

}
