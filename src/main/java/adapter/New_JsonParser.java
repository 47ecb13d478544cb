package adapter;

import org.json.JSONObject;

import java.net.URL;

public class New_JsonParser {

    /** GETs the URL and returns the parsed answer, or null when that fails. */
    public JSONObject getJSONFromUrl(String url) {
        // openStream sends a plain GET. Any failure, or an answer that is not a JSON object, gives
        // null.
        try {
            return new JSONObject(JSONParser.read(new URL(url).openStream()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
