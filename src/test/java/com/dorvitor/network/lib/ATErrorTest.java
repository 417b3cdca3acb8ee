/*
 * Checks how ATError turns an HTTP status and a response body into one user-facing message and a
 * per-field error map, across the body shapes the API sends: nested form children, an OAuth-style
 * error_description, a code and message object, plain text and bodies with nothing readable.
 * Robolectric supplies the Application, so string resources such as the failed-to-connect body can
 * be read.
 */
package com.dorvitor.network.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvitor.tools.lib.ContextFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ATErrorTest {

    @Before
    public void setUp() {
        // Gives ContextFactory the Robolectric application before each test so the library code
        // has a context to work with.
        ContextFactory.setContext(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void messageShapes() {
        String children = "{\"errors\":{\"children\":{\"username\":{\"errors\":[\"hidden\"]},"
                + "\"email\":{\"errors\":[\"Email is taken\"]},\"postcode\":{\"errors\":[\"Bad postcode\"]}}}}";
        String message = new ATError(400, children).getErrMessage();
        assertTrue(message.contains("Email is taken") && message.contains("Bad postcode"));
        // The username child's message is left out of the combined text, while the email and
        // postcode messages are both kept.
        assertTrue(!message.contains("hidden"));
        assertEquals("Wrong password", new ATError(400, "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong password\"}").getErrMessage());
        // A body carrying code and message gives its message unchanged for a 404.
        assertEquals("Not found", new ATError(404, "{\"code\":404,\"message\":\"Not found\"}").getErrMessage());
        // The 500 code, a plain text body and a body with nothing readable all give the default text.
        assertEquals(ATError.DEFAULT_ERROR_MESSAGE, new ATError(500, "{\"message\":\"boom\"}").getErrMessage());
        assertEquals(ATError.DEFAULT_ERROR_MESSAGE, new ATError(400, "not json").getErrMessage());
        // A code with no message field counts as nothing readable.
        assertEquals(ATError.DEFAULT_ERROR_MESSAGE, new ATError(400, "{\"code\":400}").getErrMessage());
    }

    @Test
    public void failedConnectionTextReachesTheUser() {
        // The app's own failed-to-connect body, read from resources, must give a non-empty text
        // other than the default for a 504.
        String body = RuntimeEnvironment.getApplication().getString(R.string.json_failed_to_connect);
        String message = new ATError(504, body).getErrMessage();
        assertTrue(message.length() > 0);
        assertTrue(!message.equals(ATError.DEFAULT_ERROR_MESSAGE));
    }

    @Test
    public void errorsByFieldsIncludeProfileChildren() {
        String body = "{\"errors\":{\"children\":{\"email\":{\"errors\":[\"Email is taken\"]},\"username\":{\"errors\":[\"x\"]},"
                + "\"plainPassword\":{},\"profile\":{\"children\":{\"postcode\":{\"errors\":[\"Bad postcode\"]},"
                + "\"birthday\":{\"errors\":[]}}}}}}";
        Map<String, String> fields = new ATError(400, body).getErrorByFields();
        // Values are compared trimmed, so whitespace around the stored text doesn't matter.
        assertEquals("Email is taken", fields.get("email").trim());
        assertEquals("Bad postcode", fields.get("postcode").trim());
        // Username's message is dropped, plainPassword has no errors key and birthday's array is
        // empty, so only email and the postcode nested under profile remain: 2 entries.
        assertEquals(2, fields.size());
    }
}
