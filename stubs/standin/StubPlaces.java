// Stand-in data: the places of stubs/stub-places.json, read once for the Places client, the Places web server and
// the map engine stand-ins.
package standin;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StubPlaces {
    private static JSONArray places;

    private StubPlaces() {
    }

    /** The places of the classpath resource "stub-places.json", in file order. */
    public static synchronized JSONArray all() {
        if (places == null) {
            try (InputStream in = StubPlaces.class.getClassLoader().getResourceAsStream("stub-places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                places = new JSONArray(bytes.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stub-places.json unreadable", e);
            }
        }
        return places;
    }
}
