/*
 * Reads and writes JSON with Gson, building a new Gson on each call. readValue lets parse
 * exceptions propagate to its caller. readErrorValue instead turns them into a
 * DefaultErrorResponse with the message "Invalid Json response", so an error body that fails to
 * parse still yields a code.
 */
package com.raldeto.mobile.android.ordering.network.mapper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class JsonMapper<PAYLOAD,RESPONSE> implements Mapper<PAYLOAD,RESPONSE> {




    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public DefaultErrorResponse readErrorValue(String errorJson) {
        try {
            Gson gson=new GsonBuilder().create();
            DefaultErrorResponse errorResponse=gson.fromJson(errorJson.toString(),DefaultErrorResponse.class);
            return errorResponse;
        }catch (Exception e){
            return new DefaultErrorResponse("000000004","Invalid Json response");
        }
    }

    @Override
    public RESPONSE readValue(String input, Class<RESPONSE> clazz) {
        Gson gson = new  GsonBuilder().create();
        RESPONSE payload =gson.fromJson(input.toString(),clazz);
        return payload;
    }

    @Override
    public String write(Object payload, Class<PAYLOAD> clazz) {
        // HTML escaping is off so characters such as < and & are written literally; a
        // serialization failure returns null.
        Gson gson=new  GsonBuilder().disableHtmlEscaping().create();
        try{
            return gson.toJson(payload, clazz);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
