/*
 * Pulls single fields out of a JSON response string, returning an empty string when the text is
 * not valid JSON or the field is missing.
 */
package evritix.service.engineer.multipleImage;

import org.json.JSONException;
import org.json.JSONObject;

public class StringParser {

    public static String getCode(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // getInt throws if "kode" is absent or not numeric, so the caller gets "" instead.
            return String.valueOf(json.getInt("kode"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.getString("pesan");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
