/*
 * Null-tolerant readers over org.json objects that return a default instead of throwing: an empty
 * string, an empty array, null, false or 0. A null object, an empty key, a missing key or a value
 * of the wrong type each produce the default, so callers cannot tell a missing value from a stored
 * default.
 */
package com.brinedor.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * A null key throws inside the try and is caught, so it also returns the empty string.
     */
    public static String getString(JSONObject pJson, String pKey)
    {
        String value = "";
        try
        {
            if (pJson == null || pKey.equals(""))
                return value;
            if (pJson.has(pKey)) {
                value = pJson.getString(pKey);
            }
        }
        catch (Exception e)
        {

        }
        return value;
    }

    /**
     * Every path returns a non-null array, so callers can iterate the result without a null check;
     * a value that is not an array gives an empty one.
     */
    public static JSONArray getJsonArray(JSONObject pJson, String pKey)
    {
        try
        {
            if (pJson == null || pKey.equals(""))
                return new JSONArray();
            if (pJson.has(pKey)) {
                return pJson.getJSONArray(pKey);
            } else {
                return new JSONArray();
            }
        }
        catch (Exception e)
        {

        }
        return new JSONArray();
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object.
     */
    public static JSONObject getJsonObject(JSONObject pJson, String pKey)
    {
        JSONObject value = null;
        try
        {
            if (pJson == null || pKey.equals(""))
                return value;
            if (pJson.has(pKey)) {
                value = pJson.getJSONObject(pKey);
            }
        }
        catch (Exception e)
        {

        }
        return value;
    }

    /**
     * Case-insensitive: "true", "yes", "on" and "1" give true, so "YES" is true and "2" is false.
     * A read failure keeps false.
     */
    public static boolean getBoolean(JSONObject pJson, String pKey)
    {
        boolean result = false;
        if (pJson == null)
            return result;
        if (pJson.has(pKey))
        {
            try
            {
                String tmpString = pJson.getString(pKey);
                if (tmpString.equalsIgnoreCase("true")
                        || tmpString.equalsIgnoreCase("yes")
                        || tmpString.equalsIgnoreCase("on")
                        || tmpString.equalsIgnoreCase("1"))
                {
                    result = true;
                } else
                {
                    result = false;
                }
                if (tmpString.equalsIgnoreCase("false")
                        || tmpString.equalsIgnoreCase("no")
                        || tmpString.equalsIgnoreCase("off")
                        || tmpString.equalsIgnoreCase("0"))
                {
                    result = false;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getInt(JSONObject pJson, String pKey)
    {
        int result = 0;
        if (pJson == null)
            return result;
        try
        {
            if (!pKey.equals("") && pJson.has(pKey))
            {

                result = pJson.getInt(pKey);

            }
        } catch (Exception e)
        {

        }

        return result;
    }

    /**
     * The double is narrowed to float, so a value such as 0.1 comes back as the nearest float.
     */
    public static float getFloat(JSONObject pJson, String pKey)
    {
        float result = 0;
        if (pJson == null)
            return result;
        try
        {
            if (!pKey.equals("") && pJson.has(pKey))
            {

                result = (float) pJson.getDouble(pKey);

            }
        } catch (Exception e)
        {

        }

        return result;
    }


    /**
     * Returns null when the array is null, the index is out of range, or the element is not an
     * object.
     */
    public static JSONObject getJsonObjectAt(JSONArray jsonArr, int index) {

        JSONObject obj = null;
        try {
            obj = jsonArr.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;

    }


}
