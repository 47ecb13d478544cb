/*
 * Wraps HttpURLConnection in three helpers: a form-encoded POST whose answer is parsed into a
 * JSONObject, a multipart/form-data POST that returns the raw answer text, and stream reading into
 * bytes or UTF-8 text. Both POST helpers catch every exception, print it and return a fallback
 * (null or the empty string), so callers must check the result instead of catching. read is built
 * on bytes, and New_JsonParser's GET also goes through read.
 */
package adapter;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class JSONParser {

    /** POSTs the pairs form-encoded and returns the parsed answer, or null when that fails. */
    public JSONObject getJSONFromUrl(String url, List<? extends NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            // A '&' goes before every pair but the first, and names and values are URL-encoded as
            // UTF-8; a null value is sent as empty. For example, (userid, 7) and (spare, no) give
            // userid=7&spare=no.
            for (NameValuePair pair : params) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            // The cast only holds for http or https URLs; any other scheme throws
            // ClassCastException, which is caught below and yields null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // setDoOutput(true) is what allows a request body to be written; without it
            // getOutputStream throws.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw, and a body that is not a JSON
            // object makes the JSONObject constructor throw; both end in the null return.
            return new JSONObject(read(conn.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** POSTs the fields and files as multipart/form-data and returns the answer's text, or "" when that fails. */
    public static String upload(String url, Map<String, String> fields, Map<String, byte[]> files) {
        // Each call gets a boundary built from the current time. A part whose content contained
        // this exact boundary line would split the body at that point.
        String boundary = "----evritix" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            // Each text field becomes one part: a boundary line, a Content-Disposition header
            // naming the field, a blank line, the value and a CRLF.
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                // Each file part is named by its map key, with the filename set to the key plus
                // ".jpg" and the type always declared as image/jpeg, whatever the bytes are.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                out.write(file.getValue());
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary followed by "--" marks the end of the body; the parts above are not
            // complete without it.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and then closes it, so the whole content is
     * held in memory at once.
     */
    public static byte[] bytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // n is the count actually read in each call, and only those bytes are copied; -1 marks the
        // end of the stream.
        for (int n; (n = in.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
        in.close();
        return buffer.toByteArray();
    }

    /**
     * read is package-private so New_JsonParser in the same package can decode its GET answer the
     * same way.
     */
    static String read(InputStream in) throws java.io.IOException {
        return new String(bytes(in), "UTF-8");
    }
}
