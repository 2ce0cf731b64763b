/*
 * Turns a JSON envelope into a GenericApiResponse whose data is parsed as the type argument T of
 * the requested type. deserialize first copies error_code, timestamp and message from the root
 * object, setting each only when it is a JSON primitive. It then looks for the payload as the
 * value of the first entry inside a 'result' object, or else as the first root entry that is not
 * one of the four known keys. A failed payload parse is logged to stderr and leaves data unset
 * instead of propagating. When T cannot be read from the requested type, only the three base
 * fields are filled.
 */
package com.nortatia.lumbarvertebra.model.media;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class GenericApiResponseDeserializer implements JsonDeserializer<GenericApiResponse<?>> {
    /**
     * Envelope key names; the root-level search skips exactly these four keys.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_MESSAGE = "message";

    @Override
    public GenericApiResponse<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws when the root is an array or a primitive, so only object
        // envelopes reach the rest of the method.
        JsonObject jsonObject = json.getAsJsonObject();

        // typeOfT is GenericApiResponse<T>; extract T
        Type actualTypeArgument = null;
        // A raw GenericApiResponse.class arrives as a plain Class rather than a ParameterizedType,
        // so T stays null and the branch below runs; a TypeToken for GenericApiResponse<VideoItem>
        // yields VideoItem.
        if (typeOfT instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) typeOfT;
            actualTypeArgument = parameterizedType.getActualTypeArguments()[0]; // T
        }

        if (actualTypeArgument == null) {
            System.err.println("GenericApiResponseDeserializer: Could not determine actual data type for T from typeOfT: " + typeOfT);
            GenericApiResponse<Void> tempResponse = new GenericApiResponse<>();
            // Manually deserialize known fields
            if (jsonObject.has(KEY_ERROR_CODE) && jsonObject.get(KEY_ERROR_CODE).isJsonPrimitive()) {
                tempResponse.setErrorCode(jsonObject.get(KEY_ERROR_CODE).getAsString());
            }
            if (jsonObject.has(KEY_TIMESTAMP) && jsonObject.get(KEY_TIMESTAMP).isJsonPrimitive()) {
                tempResponse.setTimestamp(jsonObject.get(KEY_TIMESTAMP).getAsLong());
            }
            if (jsonObject.has(KEY_MESSAGE) && jsonObject.get(KEY_MESSAGE).isJsonPrimitive()) {
                tempResponse.setMessage(jsonObject.get(KEY_MESSAGE).getAsString());
            }
            // Data field is skipped in this fallback
            return tempResponse;
        }
        
        GenericApiResponse<Object> response = new GenericApiResponse<>();
        boolean dataFound = false;

        // Base fields are handled manually
        if (jsonObject.has(KEY_ERROR_CODE) && jsonObject.get(KEY_ERROR_CODE).isJsonPrimitive()) {
            response.setErrorCode(jsonObject.get(KEY_ERROR_CODE).getAsString());
        }
        if (jsonObject.has(KEY_TIMESTAMP) && jsonObject.get(KEY_TIMESTAMP).isJsonPrimitive()) {
            response.setTimestamp(jsonObject.get(KEY_TIMESTAMP).getAsLong());
        }
        if (jsonObject.has(KEY_MESSAGE) && jsonObject.get(KEY_MESSAGE).isJsonPrimitive()) {
            response.setMessage(jsonObject.get(KEY_MESSAGE).getAsString());
        }

        // Gson's JsonObject keeps document order, so for {"result":{"video":{...},"extra":1}} only
        // the 'video' value is parsed as T and 'extra' is ignored.
        if (jsonObject.has(KEY_RESULT) && jsonObject.get(KEY_RESULT).isJsonObject()) {
            JsonObject resultObject = jsonObject.getAsJsonObject(KEY_RESULT);
            // The data is the value of the first entry inside 'result'
            Iterator<Map.Entry<String, JsonElement>> keys = resultObject.entrySet().iterator();
            if (keys.hasNext()) {
                Map.Entry<String, JsonElement> firstEntryInResult = keys.next();
                try {
                    // context.deserialize hands the value back to the calling Gson instance, so T
                    // is parsed with whatever adapters that instance has registered.
                    response.setData(context.deserialize(firstEntryInResult.getValue(), actualTypeArgument));
                    dataFound = true;
                } catch (JsonParseException e) {
                    System.err.println("GenericApiResponseDeserializer: Failed to deserialize entry '" + firstEntryInResult.getKey() + "' within 'result' as " + actualTypeArgument + ". Error: " + e.getMessage());
                }
            }
            // Both an empty 'result' object and a failed parse end here, with data never set.
            if (!dataFound) {
                System.err.println("GenericApiResponseDeserializer: 'result' object was found but was empty or data could not be deserialized.");
            }

        } else {
            System.err.println("GenericApiResponseDeserializer: Key 'result' not found or not an object. Attempting to find data at root level.");
            // For {"error_code":"0","items":[...]} the loop skips error_code and tries 'items';
            // the break below sits outside the try, so a failed first candidate also ends the
            // search.
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()){
                if (KEY_ERROR_CODE.equals(entry.getKey()) || KEY_TIMESTAMP.equals(entry.getKey()) || KEY_MESSAGE.equals(entry.getKey()) || KEY_RESULT.equals(entry.getKey())) {
                    continue; // Skip base fields
                }
                // Only the first non-base field is tried as the data.
                try {
                    response.setData(context.deserialize(entry.getValue(), actualTypeArgument));
                    dataFound = true;
                } catch (JsonParseException e) {
                     System.err.println("GenericApiResponseDeserializer: Fallback: Failed to deserialize entry '" + entry.getKey() + "' at root as " + actualTypeArgument + ". Error: " + e.getMessage());
                }
                break;
            }
             if (!dataFound){
                 System.err.println("GenericApiResponseDeserializer: Fallback: No suitable data found at root level either.");
             }
        }
        // Payload parse failures never escape, so callers see a returned response rather than an
        // exception when data is missing.
        return response;
    }
}
